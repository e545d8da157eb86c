/*
 * Describes a query for one page of one device's history, built through the nested Builder and
 * turned into a Bundle by createBundleParam. The Builder starts with pageNo 0 and pageSize 10 and
 * leaves every string null; build copies each field into a new request. createBundleParam writes
 * each field under a fixed key, so those key strings and their value types form the contract with
 * whatever reads the Bundle.
 */
package com.huawei.velritra.service.kit.model;

import android.os.Bundle;

/**
 * 设备历史请求
 */
public class DeviceHistoryRequest {
    public String mDeviceId;
    public long mPageNo;
    public long mPageSize;
    public String mStartTime;
    public String mEndTime;
    // 服务ID
    public String mServiceId;
    // 服务ID和属性Id
    public String mCharacter;

    public DeviceHistoryRequest(Builder builder) {
        mDeviceId = builder.mDeviceId;
        mPageNo = builder.mPageNo;
        mPageSize = builder.mPageSize;
        mStartTime = builder.mStartTime;
        mEndTime = builder.mEndTime;
        mServiceId = builder.mServiceId;
        mCharacter = builder.mCharacter;
    }

    /**
     * Builds a fresh Bundle on every call; null strings are stored under their keys as null
     * values, so the reader's getString returns null for them.
     */
    public Bundle createBundleParam() {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", mDeviceId);
        // The page fields go in with putLong, so the reader must use getLong; getInt on these keys
        // would return its default instead.
        bundle.putLong("pageNo", mPageNo);
        bundle.putLong("pageSize", mPageSize);
        bundle.putString("startTime", mStartTime);
        bundle.putString("endTime", mEndTime);
        bundle.putString("serviceId", mServiceId);
        bundle.putString("character", mCharacter);
        return bundle;
    }

    public String getCharacter() {
        return mCharacter;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public long getPageNo() {
        return mPageNo;
    }

    public long getPageSize() {
        return mPageSize;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setCharacter(String character) {
        this.mCharacter = character;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    /**
     * Takes an int although the field and the builder use long; the value widens without loss.
     */
    public void setPageNo(int pageNo) {
        this.mPageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    /**
     * DeviceHistoryRequest Builder类
     */
    public static class Builder {
        public String mDeviceId;
        public long mPageNo = 0; // 默认值为0
        public long mPageSize = 10; // 默认值为10
        /**
         * Start and end times are free-form strings; no format, and no order between them, is
         * checked.
         */
        public String mStartTime;
        public String mEndTime;
        // 服务ID
        public String mServiceId;
        // 服务ID和属性Id
        public String mCharacter;

        /**
         * Nothing is validated, so a request built without a device id, time range or service id
         * carries nulls for them.
         */
        public DeviceHistoryRequest build() {
            return new DeviceHistoryRequest(this);
        }

        public Builder character(String character) {
            mCharacter = character;
            return this;
        }

        public Builder deviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder endTime(String endTime) {
            mEndTime = endTime;
            return this;
        }

        public Builder pageNo(long pageNo) {
            mPageNo = pageNo;
            return this;
        }

        public Builder pageSize(long pageSize) {
            mPageSize = pageSize;
            return this;
        }

        public Builder serviceId(String serviceId) {
            mServiceId = serviceId;
            return this;
        }

        public Builder startTime(String startTime) {
            mStartTime = startTime;
            return this;
        }
    }
}
