/*
 * Plain holder for one location: coordinates, a title and subtitle, a file note and a location
 * path. Each field has a getter and setter that store or return it with no checks or conversion.
 */
package com.huawei.himsg.model;

/**
 * MapLocationData   to  store data of location
 *
 */
public class MapLocationData {
    /**
     * The coordinates read as 0.0 until set. The text fields start as null, and their setters
     * accept null as it is.
     */
    private double mLatitude;
    private double mLongitude;
    private String mTitle;
    private String mSubTitle;
    private String mFileNote;
    private String mLocationPath;

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setFileNote(String fileNote) {
        mFileNote = fileNote;
    }

    public String getFileNote() {
        return mFileNote;
    }

    public void setLocationPath(String locationPath) {
        mLocationPath = locationPath;
    }

    public String getLocationPath() {
        return mLocationPath;
    }
}
