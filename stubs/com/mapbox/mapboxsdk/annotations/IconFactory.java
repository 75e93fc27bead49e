/*
 * Part of the Mapbox maps stand-in (see com.mapbox.mapboxsdk.Mapbox).
 */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public final class IconFactory {

    private static final IconFactory INSTANCE = new IconFactory();

    /**
     * Ignores the context, which Mapbox uses for screen density.
     */
    public static IconFactory getInstance(Context context) {
        return INSTANCE;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon(bitmap);
    }
}
