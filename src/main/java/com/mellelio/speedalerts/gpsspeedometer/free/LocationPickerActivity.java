/*
 * Lets the user pick a point on a Mapbox map and hands it back to the calling screen. onCreate
 * sets up the map asynchronously and stores mapboxMap only inside the style callback, so confirm
 * does nothing until the style has loaded. confirm turns the pin's tip into coordinates,
 * reverse-geocodes them and returns the result. The MapView has to follow the activity's
 * lifecycle, which the onStart, onStop and onDestroy overrides forward to it.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import android.content.Intent;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A map with a pin at its centre. Confirm returns RESULT_OK with the "address", "city", "lat" and
 * "lng" of the point under the pin's tip; the city is the locality, as the detector queries it.
 */
public class LocationPickerActivity extends CustomActivity {

    private MapView mapView;
    private MapboxMap mapboxMap;
    private View pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Mapbox instance with its access token must exist before setContentView inflates the
        // MapView.
        Mapbox.getInstance(this, getString(R.string.map_box_access_token));
        AppClass.setAppLanguage(this);
        setContentView(R.layout.activity_location_picker);
        pin = findViewById(R.id.picker_pin);
        mapView = findViewById(R.id.pickerMapview);
        mapView.onCreate(savedInstanceState);
        // mapboxMap is assigned only here, after the style loads, so until then it stays null and
        // confirm is inert.
        mapView.getMapAsync(map -> map.setStyle("mapbox://styles/mapbox/streets-v11", style -> {
            mapboxMap = map;
            LocationComponent locationComponent = map.getLocationComponent();
            locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(this, style).build());
            // With no last known fix the camera keeps its default position instead of centring on
            // the user at zoom 14.
            Location location = locationComponent.getLastKnownLocation();
            if (location != null) {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(14).build()));
            }
        }));
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.confirm_btn).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // Before the map and style load there is no projection to read, so a tap on confirm is
        // ignored.
        if (mapboxMap == null) {
            return;
        }
        // The pin's bottom tip, in the map view's pixels.
        PointF tip = new PointF(pin.getLeft() + pin.getWidth() / 2f - mapView.getLeft(), pin.getBottom() - mapView.getTop());
        // Example: a 40 px wide pin with left 300 and bottom 900, over a map view at left 0 and
        // top 100, gives the tip (320, 800), which the projection turns into a latitude and
        // longitude.
        LatLng picked = mapboxMap.getProjection().fromScreenLocation(tip);
        Intent data = new Intent();
        data.putExtra("lat", picked.getLatitude());
        data.putExtra("lng", picked.getLongitude());
        // Lat and lng are always returned; address and city are added only when geocoding finds a
        // match, so callers must allow those extras to be missing.
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(picked.getLatitude(), picked.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                data.putExtra("address", addresses.get(0).getAddressLine(0));
                data.putExtra("city", addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            // A geocoder failure is shown to the user but still falls through, so the bare
            // coordinates are returned.
            errorDisplay(e.getMessage());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
