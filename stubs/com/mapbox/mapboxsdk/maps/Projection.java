/*
 * Part of the Mapbox maps stand-in (see com.mapbox.mapboxsdk.Mapbox): Web Mercator between the
 * view's pixels and coordinates, with the camera target at the view's centre and 512 density
 * pixels per world at zoom 0.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Computed in Java from the camera's target and zoom alone, while Mapbox asks its native renderer
 * and also counts bearing, tilt and padding.
 */
public class Projection {

    private final MapboxMap map;
    private final View view;

    Projection(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    private double worldSize() {
        return 512 * Math.pow(2, map.getCameraPosition().zoom) * view.getResources().getDisplayMetrics().density;
    }

    private double[] toWorld(LatLng latLng) {
        double size = worldSize();
        double sinLat = Math.sin(Math.toRadians(latLng.getLatitude()));
        double x = (latLng.getLongitude() + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double[] centre = toWorld(camera.target);
        double size = worldSize();
        double x = centre[0] + point.x - view.getWidth() / 2.0;
        double y = centre[1] + point.y - view.getHeight() / 2.0;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    public PointF toScreenLocation(LatLng latLng) {
        double[] centre = toWorld(map.getCameraPosition().target);
        double[] world = toWorld(latLng);
        return new PointF((float) (world[0] - centre[0] + view.getWidth() / 2.0),
                (float) (world[1] - centre[1] + view.getHeight() / 2.0));
    }
}
