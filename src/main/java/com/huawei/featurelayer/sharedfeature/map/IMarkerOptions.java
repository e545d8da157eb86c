/*
 * Marker settings whose setters return void rather than the options, so calls cannot be chained;
 * getMarkerOptions exposes the result as an untyped Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.graphics.Bitmap;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

public interface IMarkerOptions {

    void position(HwLatLng latLng);

    void title(String title);

    void snippet(String snippet);

    void anchor(float anchorU, float anchorV);

    void icon(Bitmap icon);

    HwLatLng getPosition();

    void visible(boolean visible);

    Object getMarkerOptions();
}
