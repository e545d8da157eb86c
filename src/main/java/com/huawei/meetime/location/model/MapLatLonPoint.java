/*
 * Holds a mutable latitude and longitude pair, with no range checks or normalization. The
 * constructor takes latitude first and longitude second, and either value can be replaced later
 * through its setter.
 */
package com.huawei.meetime.location.model;

public class MapLatLonPoint {
    private double mHwLatitude;

    private double mHwLongitude;

    public MapLatLonPoint(double hwLatitude, double hwLongitude) {
        mHwLatitude = hwLatitude;
        mHwLongitude = hwLongitude;
    }

    public double getLatitude() {
        return mHwLatitude;

    }

    public double getLongitude() {
        return mHwLongitude;

    }

    public void setLatitude(double hwLatitude) {
        mHwLatitude = hwLatitude;
    }

    public void setLongitude(double hwLongitude) {
        mHwLongitude = hwLongitude;
    }
}
