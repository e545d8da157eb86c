/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.maps.model;

/** How the own position is drawn and followed. */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private BitmapDescriptor mIcon;
    private int mType = LOCATION_TYPE_LOCATE;
    private long mInterval;
    private int mStrokeColor;
    private int mRadiusFillColor;
    private float mAnchorU;
    private float mAnchorV;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }
}
