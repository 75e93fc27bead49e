package com.mellelio.speedalerts.gpsspeedometer.free;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mellelio.speedalerts.gpsspeedometer.free.Utils.PrefManager;

import java.util.Locale;

/**
 * The app's Application. Each screen calls setAppLanguage before it inflates its layout.
 */
public class AppClass extends Application {

    /**
     * Applies the saved language code to the activity's resources, as CustomActivity.setLocale
     * applies a new one.
     */
    public static void setAppLanguage(Activity activity) {
        Locale locale = new Locale(new PrefManager(activity).getLANGCODE());
        Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
