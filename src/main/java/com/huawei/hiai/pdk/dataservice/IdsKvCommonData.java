/*
 * Carries a key-value request to a data service over Binder. The common request fields (caller,
 * package, request id, table, extension) are read from a wrapped IdsCommonData. The request also
 * holds one values map and an optional list of row maps. Instances come from the Builder, the
 * no-argument constructor or a Parcel. Only the common data and the values map are written to and
 * read from a Parcel; batch values are not.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class IdsKvCommonData implements Parcelable {
    /**
     * Starts as an empty IdsCommonData so the delegating getters have an object to call on a
     * default-constructed instance. The Builder and Parcel paths overwrite it, possibly with null.
     */
    private IdsCommonData mIdsCommonData = new IdsCommonData();

    private Map<String, Object> mValues;

    private BatchValues mBatchValues;

    public IdsKvCommonData() {
    }

    /**
     * Always wraps the builder list in a new BatchValues, even when setBatchValues was never
     * called. In that case getBatchValues is non-null but its list is null.
     */
    private IdsKvCommonData(Builder builder) {
        this.mIdsCommonData = builder.mIdsCommonData;
        this.mValues = builder.mValues;
        this.mBatchValues = new BatchValues(builder.mBatchValues);
    }

    /**
     * Reads in the same order writeToParcel writes: common data first, then the map. mBatchValues
     * stays null on this path.
     */
    public IdsKvCommonData(Parcel in) {
        mIdsCommonData = in.readParcelable(this.getClass().getClassLoader());
        mValues = in.readHashMap(this.getClass().getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public BatchValues getBatchValues() {
        return mBatchValues;
    }

    public String getCaller() {
        return mIdsCommonData.getCaller();
    }

    public String getExtension() {
        return mIdsCommonData.getExtension();
    }

    public String getPackageName() {
        return mIdsCommonData.getPackageName();
    }

    public String getRequestId() {
        return mIdsCommonData.getRequestId();
    }

    public String getTableName() {
        return mIdsCommonData.getTableName();
    }

    public Map<String, Object> getValues() {
        return mValues;
    }

    public void setBatchValues(BatchValues batchValues) {
        mBatchValues = batchValues;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; a new field has to be added at the same
        // position on both sides.
        dest.writeParcelable(mIdsCommonData, flags);
        dest.writeMap(mValues);
    }

    public static Parcelable.Creator<IdsKvCommonData> getCREATOR() {
        return CREATOR;
    }

    public static final Parcelable.Creator<IdsKvCommonData> CREATOR =
            new Parcelable.Creator<IdsKvCommonData>() {
                public IdsKvCommonData createFromParcel(Parcel in) {
                    return new IdsKvCommonData(in);
                }

                public IdsKvCommonData[] newArray(int size) {
                    return new IdsKvCommonData[size];
                }
            };

    public static class BatchValues {
        /**
         * Fixes the Gson JSON key, so renaming the Java field does not change the serialized form.
         */
        @SerializedName("batchValues")
        private List<Map<String, Object>> batchValues;

        public List<Map<String, Object>> getBatchValues() {
            return batchValues;
        }

        public BatchValues(List<Map<String, Object>> batchValues) {
            this.batchValues = batchValues;
        }
    }

    public static class Builder {
        private IdsCommonData mIdsCommonData;
        private Map<String, Object> mValues;
        private List<Map<String, Object>> mBatchValues;

        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            mIdsCommonData = idsCommonData;
            return this;
        }

        public Builder setValues(Map<String, Object> values) {
            this.mValues = values;
            return this;
        }

        public Builder setBatchValues(List<Map<String, Object>> values) {
            mBatchValues = values;
            return this;
        }

        public IdsKvCommonData build() {
            return new IdsKvCommonData(this);
        }
    }
}
