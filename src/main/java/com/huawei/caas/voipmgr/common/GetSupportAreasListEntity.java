/*
 * Request for the list of supported areas: account id, device id and device type, plus a list of
 * GeoCode entries. Unlike the BaseEntity subclasses in this package, it declares its own account
 * and device fields. isValid passes true as the second argument to each RegexUtils check. The
 * nested GeoCode class wraps one geocode string.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

/**
 * Entity class information for querying the supported area.
 */
public class GetSupportAreasListEntity {
    private String accountId;

    private String deviceId;

    private int deviceType;

    private List<GeoCode> geoCodeList;

    public String getAccountId() {
        return this.accountId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public List<GeoCode> getGeoCodeList() {
        return this.geoCodeList;
    }

    public boolean isValid() {
        // The geocode list is not checked, so a null or empty list passes.
        return RegexUtils.isAccountId(this.accountId, true)
            && RegexUtils.isDeviceId(this.deviceId, true)
            && RegexUtils.isDeviceType(this.deviceType, true);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGeoCodeList(List<GeoCode> geoCodeList) {
        this.geoCodeList = geoCodeList;
    }

    @Override
    public String toString() {
        // Account id and device id go through MoreStrings.toSafeString; the geocode list prints
        // via List.toString, giving for example [GeoCode{geoCode = a}, GeoCode{geoCode = b}].
        return new StringBuilder("GetSupportAreasListEntity{")
            .append("accountId = ")
            .append(MoreStrings.toSafeString(this.accountId))
            .append(", deviceId = ")
            .append(MoreStrings.toSafeString(this.deviceId))
            .append(", deviceType = ")
            .append(this.deviceType)
            .append(", geocodeList = ")
            .append((this.geoCodeList == null) ? null : this.geoCodeList.toString())
            .append("}")
            .toString();
    }

    /**
     * Entity class information that contains the geocode.
     */
    public static class GeoCode {
        private String geoCode;

        /**
         * Explicit public no-argument constructor; the geocode stays null until setGeoCode is
         * called.
         */
        public GeoCode() {
            // need nothing
        }

        public String getGeoCode() {
            return this.geoCode;
        }

        public void setGeoCode(String geoCode) {
            this.geoCode = geoCode;
        }

        @Override
        public String toString() {
            return "GeoCode{geoCode = " + this.geoCode + "}";
        }
    }
}
