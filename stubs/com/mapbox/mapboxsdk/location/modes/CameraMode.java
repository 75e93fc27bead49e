/*
 * Part of the Mapbox maps stand-in (see com.mapbox.mapboxsdk.Mapbox).
 */
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int NONE = 8;
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
