package com.huawei.featurelayer.sharedfeature.map.model;

import android.graphics.Bitmap;

/**
 * This is implemented by the feature layer. fromBitmap wraps a bitmap so it can be used as a
 * marker or location icon.
 */
public interface IBitmapDescriptorFactory {
    /**
     * Get BitmapDescriptorFactory object.
     *
     * @return BitmapDescriptorFactory object.
     *
     * @hide
     */
    Object getBitmapDescriptorFactory();

    /**
     * Use a picture to generate the icon description object,
     * that is, the BitmapDescriptor needed to add the marker.
     *
     * @param image The icon of this BitmapDescriptor.
     *
     * @return new HwBitmapDescriptor object.
     */
    HwBitmapDescriptor fromBitmap(Bitmap image);
}
