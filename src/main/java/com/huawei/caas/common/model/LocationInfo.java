/*
 * Holds a location as six strings, province, city and street address plus latitude, longitude and
 * geocode; isValid reports whether all six are filled, and toString builds a log line from them.
 */
package com.huawei.caas.common.model;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;

public class LocationInfo {
    private String address;
    private String city;
    private String geocode;
    private String lat;
    private String lng;
    private String province;

    public String getAddress() {
        return this.address;
    }

    public String getCity() {
        return this.city;
    }

    public String getGeocode() {
        return this.geocode;
    }

    public String getLat() {
        return this.lat;
    }

    public String getLng() {
        return this.lng;
    }

    public String getProvince() {
        return this.province;
    }

    public boolean isValid() {
        // TextUtils.isEmpty counts both null and "" as empty, so a field that was never set fails
        // the check.
        boolean hasAddress = !TextUtils.isEmpty(this.province) && !TextUtils.isEmpty(this.city) && !TextUtils.isEmpty(this.address);
        // Valid only when all six fields are non-empty; for example, a full address with lat and
        // lng set but a null geocode still returns false.
        if (TextUtils.isEmpty(this.lat) || TextUtils.isEmpty(this.lng) || TextUtils.isEmpty(this.geocode)) {
            return false;
        }
        return hasAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String toString() {
        // Each field goes through MoreStrings.toSafeString before it is appended, rather than
        // being printed directly.
        StringBuilder sb = new StringBuilder();
        sb.append("LocationInfo = { province = ");
        sb.append(MoreStrings.toSafeString(this.province));
        sb.append(", city = ");
        sb.append(MoreStrings.toSafeString(this.city));
        sb.append(", address = ");
        sb.append(MoreStrings.toSafeString(this.address));
        sb.append(",lat = ");
        sb.append(MoreStrings.toSafeString(this.lat));
        sb.append(", lng = ");
        sb.append(MoreStrings.toSafeString(this.lng));
        sb.append(", geoCode = ");
        sb.append(MoreStrings.toSafeString(this.geocode));
        sb.append(" }");
        return sb.toString();
    }
}
