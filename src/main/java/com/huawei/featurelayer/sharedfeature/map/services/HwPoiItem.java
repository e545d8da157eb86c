package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * Plain data holder for a point of interest that a search or reverse geocode found: its id,
 * title, address snippet and position. Every field starts at its Java default (null,
 * 0) until its setter is called, and setters accept any value without checks.
 */
public class HwPoiItem {
    private String mPoiId;
    private String mTitle;
    private String mSnippet;
    /**
     * Latitude and longitude are stored as given, with no range check or coordinate-system
     * conversion.
     */
    private double mLatitude;
    private double mLongitude;

    public String getPoiId() {
        return mPoiId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setPoiId(String poiId) {
        mPoiId = poiId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
