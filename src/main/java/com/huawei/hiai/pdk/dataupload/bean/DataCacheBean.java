/*
 * Pairs a DataContentBean with a raw byte array; instances come only from the nested Builder,
 * whose chained setters record references that build hands to the private constructor.
 */
package com.huawei.hiai.pdk.dataupload.bean;

/**
 * Data upload cache data
 */
public class DataCacheBean {
    private DataContentBean mDataContentBean;
    private byte[] mDataValue;

    /**
     * build always passes a non-null builder, so the null branch would only leave both fields
     * null; the array is kept by reference, not copied.
     */
    private DataCacheBean(Builder builder) {
        if (builder == null) {
            return;
        }
        this.mDataValue = builder.mDataValue;
        this.mDataContentBean = builder.mDataContentBean;
    }

    public DataContentBean getDataContentBean() {
        return mDataContentBean;
    }

    public byte[] getDataValue() {
        return mDataValue;
    }

    /**
     * Building class
     */
    public static class Builder {

        private DataContentBean mDataContentBean;
        private byte[] mDataValue;

        public DataCacheBean build() {
            return new DataCacheBean(this);
        }

        public Builder setDataValue(byte[] dataValue) {
            this.mDataValue = dataValue;
            return this;
        }

        public Builder setDataContentBean(DataContentBean dataContentBean) {
            this.mDataContentBean = dataContentBean;
            return this;
        }
    }
}
