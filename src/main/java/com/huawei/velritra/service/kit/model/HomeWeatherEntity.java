package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Weather snapshot for one home, bound by fastjson; all readings are strings, so numeric checks or
 * conversions happen in the caller.
 */
public class HomeWeatherEntity {
    @JSONField(name = "homeId")
    public String mHomeId;
    @JSONField(name = "humidity")
    public String mHumidity;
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
     * Nested object rather than a flat value; it stays null when the JSON has no "aqi" key.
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
     * The lower-case name "getaqi" does not follow bean naming, so the explicit annotation is what
     * binds it to the "aqi" key.
     */
    @JSONField(name = "aqi")
    public AqiInfo getaqi() {
        return mAqi;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String mHomeId) {
        this.mHomeId = mHomeId;
    }

    @JSONField(name = "humidity")
    public void setHumidity(String mHumidity) {
        this.mHumidity = mHumidity;
    }

    @JSONField(name = "moonRise")
    public void setMoonRise(String mMoonRise) {
        this.mMoonRise = mMoonRise;
    }

    @JSONField(name = "moonSet")
    public void setMoonSet(String mMoonSet) {
        this.mMoonSet = mMoonSet;
    }

    @JSONField(name = "realFeel")
    public void setRealFeel(String mRealFeel) {
        this.mRealFeel = mRealFeel;
    }

    @JSONField(name = "sunRise")
    public void setSunRise(String mSunRise) {
        this.mSunRise = mSunRise;
    }

    @JSONField(name = "sunSet")
    public void setSunSet(String mSunSet) {
        this.mSunSet = mSunSet;
    }

    @JSONField(name = "temperature")
    public void setTemperature(String mTemperature) {
        this.mTemperature = mTemperature;
    }

    @JSONField(name = "uvIndex")
    public void setUvIndex(String mUvIndex) {
        this.mUvIndex = mUvIndex;
    }

    @JSONField(name = "uvIndexText")
    public void setUvIndexText(String mUvIndexText) {
        this.mUvIndexText = mUvIndexText;
    }

    @JSONField(name = "weatherId")
    public void setWeatherId(String mWeatherId) {
        this.mWeatherId = mWeatherId;
    }

    @JSONField(name = "windLevel")
    public void setWindLevel(String mWindLevel) {
        this.mWindLevel = mWindLevel;
    }

    @JSONField(name = "windSpeed")
    public void setWindSpeed(String mWindSpeed) {
        this.mWindSpeed = mWindSpeed;
    }

    /**
     * Paired with getaqi; the annotation, not the method name, maps this to "aqi".
     */
    @JSONField(name = "aqi")
    public void setaqi(AqiInfo mAqi) {
        this.mAqi = mAqi;
    }

    /**
     * Air-quality readings nested under "aqi"; each value stays a string exactly as received.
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
         * The method name does not match the key: the annotation binds this getter to "no2" and it
         * returns the no2 reading.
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
        public void setCo(String mCo) {
            this.mCo = mCo;
        }

        @JSONField(name = "lv")
        public void setLv(String mLv) {
            this.mLv = mLv;
        }

        @JSONField(name = "o3")
        public void setO3(String mO3) {
            this.mO3 = mO3;
        }

        /**
         * Stores the "no2" reading despite its name; callers must use this pair to read or write
         * no2.
         */
        @JSONField(name = "no2")
        public void setOwnerHomeId(String mNo2) {
            this.mNo2 = mNo2;
        }

        @JSONField(name = "pm10")
        public void setPm10(String mPm10) {
            this.mPm10 = mPm10;
        }

        @JSONField(name = "pm25")
        public void setPm25(String mPm25) {
            this.mPm25 = mPm25;
        }

        @JSONField(name = "so2")
        public void setSo2(String mSo2) {
            this.mSo2 = mSo2;
        }

        /**
         * Fields are declared after the accessors, which changes nothing; each still carries its
         * own key annotation.
         */
        @JSONField(name = "co")
        public String mCo;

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
