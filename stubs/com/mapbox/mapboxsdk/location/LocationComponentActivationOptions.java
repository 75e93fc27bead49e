/*
 * Part of the Mapbox maps stand-in (see com.mapbox.mapboxsdk.Mapbox).
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponentActivationOptions {

    final Context context;

    private LocationComponentActivationOptions(Context context) {
        this.context = context;
    }

    /**
     * The style, and below the component options, are dropped here, while Mapbox keeps both for
     * drawing the user's position.
     */
    public static Builder builder(Context context, Style style) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(context);
        }
    }
}
