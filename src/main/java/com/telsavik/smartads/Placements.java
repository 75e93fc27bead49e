package com.telsavik.smartads;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad setup. The AdMob units are AdMob's published test units; the AppLovin units are
 * not set, so no placement uses AppLovin.
 */
public class Placements {

    public static Placement INTERSTITIAL_ID_ADMOB = new Placement("admob", "ca-app-pub-3940256099942544/1033173712", true, true, true);
    public static Placement NATIVE_ID_ADMOB = new Placement("admob", "ca-app-pub-3940256099942544/2247696110", true, true, false);
    public static Placement BANNER_ID_ADMOB = new Placement("admob", "ca-app-pub-3940256099942544/6300978111", false, true, false);
    public static Placement APP_OPEN_ID = new Placement("admob", "ca-app-pub-3940256099942544/3419835294", true, true, false);

    public static Placement INTERSTITIAL_ID_APPLOVIN = new Placement("applovin", null, false, false, false);
    public static Placement NATIVE_ID_APPLOVIN = new Placement("applovin", null, false, false, false);
    public static Placement BANNER_ID_APPLOVIN = new Placement("applovin", null, false, false, false);

    private static final Map<String, Placement> PLACEMENTS = new HashMap<>();

    static {
        PLACEMENTS.put("BACK_INTER_PLACEMENT", new Placement("admob", null, false, true, true));
        PLACEMENTS.put("ALERT_BACK_INTER_PLACEMENT", new Placement("admob", null, false, true, true));
        PLACEMENTS.put("MAIN_NATIVE_PLACEMENT", new Placement("admob", null, false, true, false));
    }

    /** Null for a name the app does not set up. */
    public static Placement getPlacementByName(String name) {
        return PLACEMENTS.get(name);
    }
}
