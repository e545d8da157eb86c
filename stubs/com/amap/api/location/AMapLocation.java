/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.location;

import android.location.Location;

/** A position fix with the address the service resolved (empty here) and an error code (0 = ok). */
public class AMapLocation extends Location {
    private int mErrorCode;
    private String mErrorInfo = "";
    private String mCity = "";
    private String mCityCode = "";
    private String mAddress = "";
    /** A fix read from the system's last known location: a cached fix (the map counts types above 1 as fixes). */
    public static final int LOCATION_TYPE_FIX_CACHE = 4;

    private int mLocationType;

    public AMapLocation(Location location) {
        super(location);
        mLocationType = LOCATION_TYPE_FIX_CACHE;
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getLocationType() {
        return mLocationType;
    }
}
