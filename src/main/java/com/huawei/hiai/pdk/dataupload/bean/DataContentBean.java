/*
 * Describes one data item (a file name, a label, an identifier and a cost time) as a Gson-mapped
 * object built through the nested Builder. The chained setters store values in the builder, and
 * build hands it to the private constructor, which copies all four into the bean. Fields never set
 * stay null, or 0 for the cost time.
 */
package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data content
 */
public class DataContentBean {
    /**
     * Serialized under the JSON key "type", not a key matching the field name; the Expose marks
     * matter only when Gson is set to include only exposed fields.
     */
    @Expose
    @SerializedName("type")
    private String mCorrelativeId;
    @Expose
    @SerializedName("costTime")
    private long mCostTime;
    @Expose
    @SerializedName("label")
    private String mDataLabel;
    @Expose
    @SerializedName("fileName")
    private String mFileName;

    private DataContentBean(Builder builder) {
        if (builder == null) {
            return;
        }
        this.mFileName = builder.mFileName;
        this.mDataLabel = builder.mDataLabel;
        this.mCorrelativeId = builder.mCorrelativeId;
        this.mCostTime = builder.mCostTime;
    }

    public String getCorrelativeId() {
        return mCorrelativeId;
    }

    public long getCostTime() {
        return mCostTime;
    }

    public String getDataLabel() {
        return mDataLabel;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Building Class
     */
    public static class Builder {

        private String mCorrelativeId;
        private long mCostTime;
        private String mDataLabel;
        private String mFileName;

        public DataContentBean build() {
            return new DataContentBean(this);
        }

        public Builder setFileName(String fileName) {
            this.mFileName = fileName;
            return this;
        }

        public Builder setDataLabel(String dataLabel) {
            this.mDataLabel = dataLabel;
            return this;
        }

        public Builder setCorrelativeId(String correlativeId) {
            this.mCorrelativeId = correlativeId;
            return this;
        }

        public Builder setCostTime(long costTime) {
            this.mCostTime = costTime;
            return this;
        }
    }
}
