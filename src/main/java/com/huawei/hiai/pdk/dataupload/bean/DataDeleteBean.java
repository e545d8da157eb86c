/*
 * Holds the device identifier and device category for a deletion request, filled through the
 * nested Builder's chained setters and copied into the bean by the private constructor when build
 * is called.
 */
package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Data to be deleted
 */
public class DataDeleteBean {
    /**
     * Unlike DataContentBean and DataUploadBean, these fields carry no Expose mark, so a Gson
     * instance set to serialize only exposed fields would omit both.
     */
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("deviceCategory")
    private String mDeviceCategory;

    private DataDeleteBean(Builder builder) {
        if (builder == null) {
            return;
        }
        this.mDeviceId = builder.mDeviceId;
        this.mDeviceCategory = builder.mDeviceCategory;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Building Class
     */
    public static class Builder {

        private String mDeviceCategory;

        private String mDeviceId;

        public DataDeleteBean build() {
            return new DataDeleteBean(this);
        }

        public Builder setDeviceCategory(String deviceCategory) {
            this.mDeviceCategory = deviceCategory;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
            return this;
        }
    }

}
