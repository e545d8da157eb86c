/*
 * Mutable latitude and longitude pair with getters and setters, which also exposes its wrapped
 * point as an untyped Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

public interface ILatLngPoint {

    void init(double latitude, double longitude);

    void setLatitude(double latitude);

    void setLongitude(double longitude);

    double getLatitude();

    double getLongitude();

    Object getLatLngPoint();
}
