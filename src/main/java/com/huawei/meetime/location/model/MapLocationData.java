/*
 * Holds the mutable description of one shared location: coordinates, a title and subtitle, a path
 * and a note, each with its own getter and setter. Nothing is validated. Until a setter runs, the
 * strings read as null and the coordinates as 0.0. MapUtils reads only the latitude and longitude
 * when it builds a navigation URL.
 */
package com.huawei.meetime.location.model;

public class MapLocationData {
    private String mLocationPath;

    private String mFileNote;

    /**
     * Together with mLongitude, this is written into the navigation URL as "longitude,latitude",
     * in that order.
     */
    private double mLatitude;

    private double mLongitude;

    private String mTitle;


    private String mSubTitle;

    public String getFileNote() {
        return mFileNote;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getLocationPath() {
        return mLocationPath;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setFileNote(String fileNote) {
        mFileNote = fileNote;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLocationPath(String locationPath) {
        mLocationPath = locationPath;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
