/*
 * Part of the Mapbox maps stand-in (see com.mapbox.mapboxsdk.Mapbox).
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {

    private LatLng position;
    private Icon icon;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * A missing position is kept as null here; Mapbox throws instead.
     */
    public Marker getMarker() {
        return new Marker(position, icon, title);
    }
}
