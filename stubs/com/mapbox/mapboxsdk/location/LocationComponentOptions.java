/*
 * Part of the Mapbox maps stand-in (see com.mapbox.mapboxsdk.Mapbox): the look of the user's
 * position, which the stand-in does not draw.
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public final class LocationComponentOptions {

    public static Builder builder(Context context) {
        return new Builder();
    }

    /**
     * Each setter here ignores its argument and build gives empty options, while Mapbox keeps each
     * value for drawing the position.
     */
    public static final class Builder {

        public Builder foregroundDrawable(int drawableRes) {
            return this;
        }

        public Builder backgroundDrawable(int drawableRes) {
            return this;
        }

        public Builder backgroundStaleTintColor(int color) {
            return this;
        }

        public Builder bearingDrawable(int drawableRes) {
            return this;
        }

        public Builder foregroundDrawableStale(int drawableRes) {
            return this;
        }

        public Builder accuracyAlpha(float alpha) {
            return this;
        }

        public Builder elevation(float elevation) {
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions();
        }
    }
}
