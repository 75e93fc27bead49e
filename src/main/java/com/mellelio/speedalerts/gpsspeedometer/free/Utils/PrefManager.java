/*
 * Wraps the app's private SharedPreferences file and reads and writes a handful of settings: first
 * launch, stored version code, billing status, dark mode and language code. Every setter writes
 * through the one shared editor and calls commit, which saves to disk before returning. Every
 * getter supplies a default when its key is missing.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {


    public static final String DARK_MODE = "DARK_MODE";
    public static String LANGCODE = "LANGCODE";

    /**
     * Returned by getVersionCode when no version code has been saved yet.
     */
    public static final int APP_DOES_NOT_EXIST = -1;

    private static final String PREF_NAME = "speed-cam";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_VERSION_CODE_KEY = "pref_version_code";

    private static final String PREF_BILLING_STATUS = "billing_status";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public int getVersionCode() {
        return pref.getInt(PREF_VERSION_CODE_KEY, APP_DOES_NOT_EXIST);
    }

    public void setVersionCode(int versionCode) {
        editor.putInt(PREF_VERSION_CODE_KEY, versionCode);
        editor.commit();
    }

    public void setBillingStatus(boolean value) {
        editor.putBoolean(PREF_BILLING_STATUS, value);
        editor.commit();
    }

    public boolean getBillingStatus() {
        // Defaults to false when no billing status has been saved.
        return pref.getBoolean(PREF_BILLING_STATUS, false);
    }

    public void setDarkMode(boolean isDark) {
        editor.putBoolean(DARK_MODE, isDark);
        editor.commit();
    }

    public boolean isDarkMode() {
        // Dark mode is on by default when nothing has been saved.
        return pref.getBoolean(DARK_MODE, true);
    }

    public String getLANGCODE() {
        // Falls back to "us" when no language code has been saved.
        return pref.getString(PrefManager.LANGCODE, "us");
    }

    public void SAVELANGCODE(String lang) {
        editor.putString(PrefManager.LANGCODE, lang).commit();
    }
}
