package com.huawei.featurelayer.sharedfeature.map.model;

/**
 * The x argument carries the positioning error and xSpeed carries the direction. Both go to the
 * feature in a single call together with the location.
 */
public interface IMyLocationData {
    /**
     * Set location data parameters.
     *
     * @param x Positioning error.
     * @param xSpeed Direction.
     * @param latLng Geographic location for positioning.
     */
    void setMyLocationData(float x, float xSpeed, HwLatLng latLng);

    /**
     * Get MyLocationData object.
     *
     * @return MyLocationData object.
     *
     * @hide
     */
    Object getMyLocationData();
}
