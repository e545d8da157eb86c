/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Makes map icons. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
