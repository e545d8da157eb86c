/*
 * Initialised from latitude and longitude; exposes the wrapped point as an untyped Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

public interface ILatLng {

    void init(double latitude, double longitude);

    Object getLatLng();
}
