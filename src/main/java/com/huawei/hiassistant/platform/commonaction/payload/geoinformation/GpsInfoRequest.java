/*
 * Request payload that carries a precision string, together with a nested bean that reports a
 * location back as string coordinates plus an error code.
 */
package com.huawei.hiassistant.platform.commonaction.payload.geoinformation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class GpsInfoRequest extends Payload {
    public static final int LAN_LAT_PRECISION = 2;

    private String precision;

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * Static nested class, so it can be built without any GpsInfoRequest instance.
     */
    public static class GpsInfoUpload {
        private int errorCode;
        private String latitude;
        private String longitude;
        /**
         * Every instance reports WGS84, because no constructor argument or setter changes this
         * value.
         */
        private String locationSystem = "WGS84";

        /**
         * Longitude comes before latitude in the arguments, and there are no setters, so all
         * values are fixed at construction.
         */
        public GpsInfoUpload(String longitude, String latitude, int errorCode) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLocationSystem() {
            return locationSystem;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
