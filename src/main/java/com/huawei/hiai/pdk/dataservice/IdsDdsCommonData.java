/*
 * Pairs an IdsCommonData with a map of values and a store id, and carries them across Binder as a
 * Parcelable. The nested IdsCommonData is written with writeParcelable, so its class name travels
 * in the parcel and it is rebuilt through its own CREATOR. getRequestId and getCaller read through
 * to that nested object.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class IdsDdsCommonData implements Parcelable {
    public static final Parcelable.Creator<IdsDdsCommonData> CREATOR = new Parcelable.Creator<IdsDdsCommonData>() {
        @Override
        public IdsDdsCommonData createFromParcel(Parcel parcel) {
            return new IdsDdsCommonData(parcel);
        }

        @Override
        public IdsDdsCommonData[] newArray(int i) {
            return new IdsDdsCommonData[i];
        }
    };
    private IdsCommonData mIdsCommonData;
    private String mStoreId;
    private Map<String, Object> mValues;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts with an empty IdsCommonData, so getRequestId and getCaller return null. Values and
     * store id stay null.
     */
    public IdsDdsCommonData() {
        this.mIdsCommonData = new IdsCommonData();
    }

    /**
     * Only reachable through Builder.build. The builder's IdsCommonData replaces the empty default
     * and is null if setIdsCommonData was never called.
     */
    private IdsDdsCommonData(Builder builder) {
        this.mIdsCommonData = new IdsCommonData();
        this.mIdsCommonData = builder.mIdsCommonData;
        this.mValues = builder.mValues;
        this.mStoreId = builder.mStoreId;
    }

    public IdsDdsCommonData(Parcel parcel) {
        this.mIdsCommonData = new IdsCommonData();
        this.mIdsCommonData = (IdsCommonData) parcel.readParcelable(IdsCommonData.class.getClassLoader());
        // readHashMap returns a HashMap whose values are loaded with this class's loader. Keys and
        // values must be types that Parcel.writeMap in writeToParcel can write.
        this.mValues = parcel.readHashMap(getClass().getClassLoader());
        this.mStoreId = parcel.readString();
    }

    public String getRequestId() {
        return this.mIdsCommonData.getRequestId();
    }

    public String getCaller() {
        return this.mIdsCommonData.getCaller();
    }

    public Map<String, Object> getValues() {
        return this.mValues;
    }

    public String getStoreId() {
        return this.mStoreId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order (nested object, map, store id) must match the Parcel constructor. The flags
        // are passed on to the nested writeToParcel.
        parcel.writeParcelable(this.mIdsCommonData, i);
        parcel.writeMap(this.mValues);
        parcel.writeString(this.mStoreId);
    }

    public static class Builder {
        private IdsCommonData mIdsCommonData;
        private String mStoreId;
        private Map<String, Object> mValues;

        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            this.mIdsCommonData = idsCommonData;
            return this;
        }

        public Builder setValues(Map<String, Object> map) {
            this.mValues = map;
            return this;
        }

        public Builder setStoreId(String str) {
            this.mStoreId = str;
            return this;
        }

        public IdsDdsCommonData build() {
            return new IdsDdsCommonData(this);
        }
    }
}
