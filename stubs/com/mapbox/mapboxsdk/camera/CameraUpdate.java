/*
 * Part of the Mapbox maps stand-in (see com.mapbox.mapboxsdk.Mapbox): a change of the camera.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class CameraUpdate {

    private final Change change;

    interface Change {
        CameraPosition from(CameraPosition current);
    }

    CameraUpdate(Change change) {
        this.change = change;
    }

    public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
        return change.from(mapboxMap.getCameraPosition());
    }
}
