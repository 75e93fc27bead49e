/*
 * Part of the Mapbox maps stand-in (see com.mapbox.mapboxsdk.Mapbox): once activated, gives the
 * device's last known location from LocationManager. The user's position is not drawn.
 */
package com.mapbox.mapboxsdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationComponent {

    private Context context;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        context = options.context;
    }

    // The position is not drawn and the camera does not follow it, so these change nothing.
    public void setLocationComponentEnabled(boolean enabled) {
    }

    public void setCameraMode(int cameraMode) {
    }

    public void setRenderMode(int renderMode) {
    }

    /**
     * The newest fix of the enabled providers, or null before activation, without location
     * permission or without a fix.
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException noPermission) {
            return null;
        }
        return newest;
    }
}
