/*
 * Stand-in for the Mapbox Maps SDK (its renderer needs native libraries built for devices and
 * mapbox-android-accounts, which is not served): the classes and members the app calls. The map is
 * a plain View that keeps its camera, style and markers and draws the markers over a flat
 * background; no tiles are fetched and the access token is not used.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox instance;

    private Mapbox() {
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox();
        }
        return instance;
    }
}
