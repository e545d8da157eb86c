/*
 * Holds a home's current weather as fastjson maps it from JSON. Temperature, humidity, wind, UV
 * and rise/set times are all kept as the raw strings received, and air quality arrives as a nested
 * "aqi" object bound to AqiInfo. Every getter and setter carries the same JSONField name as its
 * field, so the JSON key comes from the annotation rather than from the method name. No member
 * converts, validates or derives one value from another.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

public class HomeWeatherEntity {
    /**
     * The same "homeId" key appears in the location model, so these two objects can be matched on
     * it.
     */
    @JSONField(name = "homeId")
    public String mHomeId;
    /**
     * Numeric readings stay as strings; a caller that needs arithmetic must parse them and handle
     * null or non-numeric text itself.
     */
    @JSONField(name = "humidity")
    public String mHumidity;
    /**
     * Rise and set times are also raw strings; no format or time zone is applied here.
     */
    @JSONField(name = "moonRise")
    public String mMoonRise;
    @JSONField(name = "moonSet")
    public String mMoonSet;
    @JSONField(name = "realFeel")
    public String mRealFeel;
    @JSONField(name = "sunRise")
    public String mSunRise;
    @JSONField(name = "sunSet")
    public String mSunSet;
    @JSONField(name = "temperature")
    public String mTemperature;
    /**
     * uvIndex and uvIndexText are separate keys; nothing here derives one from the other, so both
     * must be set for them to agree.
     */
    @JSONField(name = "uvIndex")
    public String mUvIndex;
    @JSONField(name = "uvIndexText")
    public String mUvIndexText;
    @JSONField(name = "weatherId")
    public String mWeatherId;
    @JSONField(name = "windLevel")
    public String mWindLevel;
    @JSONField(name = "windSpeed")
    public String mWindSpeed;
    /**
     * fastjson builds an AqiInfo from the nested "aqi" object; if the key is absent this stays
     * null, so check it before reading pollutant values.
     */
    @JSONField(name = "aqi")
    public AqiInfo mAqi;

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "humidity")
    public String getHumidity() {
        return mHumidity;
    }

    @JSONField(name = "moonRise")
    public String getMoonRise() {
        return mMoonRise;
    }

    @JSONField(name = "moonSet")
    public String getMoonSet() {
        return mMoonSet;
    }

    @JSONField(name = "realFeel")
    public String getRealFeel() {
        return mRealFeel;
    }

    @JSONField(name = "sunRise")
    public String getSunRise() {
        return mSunRise;
    }

    @JSONField(name = "sunSet")
    public String getSunSet() {
        return mSunSet;
    }

    @JSONField(name = "temperature")
    public String getTemperature() {
        return mTemperature;
    }

    @JSONField(name = "uvIndex")
    public String getUvIndex() {
        return mUvIndex;
    }

    @JSONField(name = "uvIndexText")
    public String getUvIndexText() {
        return mUvIndexText;
    }

    @JSONField(name = "weatherId")
    public String getWeatherId() {
        return mWeatherId;
    }

    @JSONField(name = "windLevel")
    public String getWindLevel() {
        return mWindLevel;
    }

    @JSONField(name = "windSpeed")
    public String getWindSpeed() {
        return mWindSpeed;
    }

    /**
     * The annotation fixes the key as "aqi" for this getter and for setaqi below, whatever bean
     * name the method name would give.
     */
    @JSONField(name = "aqi")
    public AqiInfo getaqi() {
        return mAqi;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    @JSONField(name = "humidity")
    public void setHumidity(String humidity) {
        this.mHumidity = humidity;
    }

    @JSONField(name = "moonRise")
    public void setMoonRise(String moonRise) {
        this.mMoonRise = moonRise;
    }

    @JSONField(name = "moonSet")
    public void setMoonSet(String moonSet) {
        this.mMoonSet = moonSet;
    }

    @JSONField(name = "realFeel")
    public void setRealFeel(String realFeel) {
        this.mRealFeel = realFeel;
    }

    @JSONField(name = "sunRise")
    public void setSunRise(String sunRise) {
        this.mSunRise = sunRise;
    }

    @JSONField(name = "sunSet")
    public void setSunSet(String sunSet) {
        this.mSunSet = sunSet;
    }

    @JSONField(name = "temperature")
    public void setTemperature(String temperature) {
        this.mTemperature = temperature;
    }

    @JSONField(name = "uvIndex")
    public void setUvIndex(String uvIndex) {
        this.mUvIndex = uvIndex;
    }

    @JSONField(name = "uvIndexText")
    public void setUvIndexText(String uvIndexText) {
        this.mUvIndexText = uvIndexText;
    }

    @JSONField(name = "weatherId")
    public void setWeatherId(String weatherId) {
        this.mWeatherId = weatherId;
    }

    @JSONField(name = "windLevel")
    public void setWindLevel(String windLevel) {
        this.mWindLevel = windLevel;
    }

    @JSONField(name = "windSpeed")
    public void setWindSpeed(String windSpeed) {
        this.mWindSpeed = windSpeed;
    }

    @JSONField(name = "aqi")
    public void setaqi(AqiInfo aqi) {
        this.mAqi = aqi;
    }

    /**
     * Air-quality values from the "aqi" object, each kept as a string; the fields are declared
     * after the accessors, which Java allows.
     */
    public static class AqiInfo {

        @JSONField(name = "co")
        public String getCo() {
            return mCo;
        }

        @JSONField(name = "lv")
        public String getLv() {
            return mLv;
        }

        @JSONField(name = "o3")
        public String getO3() {
            return mO3;
        }

        /**
         * The annotation sets the JSON key to "no2", and the method returns mNo2, so the method
         * name does not change what is read or written.
         */
        @JSONField(name = "no2")
        public String getOwnerHomeId() {
            return mNo2;
        }

        @JSONField(name = "pm10")
        public String getPm10() {
            return mPm10;
        }

        @JSONField(name = "pm25")
        public String getPm25() {
            return mPm25;
        }

        @JSONField(name = "so2")
        public String getSo2() {
            return mSo2;
        }

        @JSONField(name = "co")
        public void setCo(String co) {
            this.mCo = co;
        }

        @JSONField(name = "lv")
        public void setLv(String lv) {
            this.mLv = lv;
        }

        @JSONField(name = "o3")
        public void setO3(String o3) {
            this.mO3 = o3;
        }

        /**
         * Writes mNo2 under the key "no2", matching the getter above.
         */
        @JSONField(name = "no2")
        public void setOwnerHomeId(String no2) {
            this.mNo2 = no2;
        }

        @JSONField(name = "pm10")
        public void setPm10(String pm10) {
            this.mPm10 = pm10;
        }

        @JSONField(name = "pm25")
        public void setPm25(String pm25) {
            this.mPm25 = pm25;
        }

        @JSONField(name = "so2")
        public void setSo2(String so2) {
            this.mSo2 = so2;
        }

        @JSONField(name = "co")
        public String mCo;

        /**
         * "lv" is stored as the string received, with no mapping to any other value.
         */
        @JSONField(name = "lv")
        public String mLv;

        @JSONField(name = "o3")
        public String mO3;

        @JSONField(name = "no2")
        public String mNo2;

        @JSONField(name = "pm10")
        public String mPm10;

        @JSONField(name = "pm25")
        public String mPm25;

        @JSONField(name = "so2")
        public String mSo2;

    }
}
