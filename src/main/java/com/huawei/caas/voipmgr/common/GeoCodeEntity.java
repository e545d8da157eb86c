/*
 * Holds a geographic code and a support flag that travel in JSON under the short keys gc and sp.
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;

/**
 * Geographic code entity class
 *
 */
public class GeoCodeEntity {
    @SerializedName("gc")
    private String geocode;

    /**
     * Kept as an int, not a boolean, so it holds whatever number the sp key carries, and 0 when
     * the key is absent.
     */
    @SerializedName("sp")
    private int isSupport;

    public String getGeocode() {
        return geocode;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    @Override
    public String toString() {
        return "GeoCodeEntity{" + "geocode = " + geocode
            + ", isSupport= " + isSupport + "}";
    }
}
