/*
 * Holds five optional request strings (request id, caller, package name, table name, extension)
 * and carries them across Binder as a Parcelable. Instances come from the Builder, from setters
 * after the no-argument constructor, or from CREATOR when a parcel is read. writeToParcel and the
 * Parcel constructor use the same fixed field order, and any field may be null because writeString
 * and readString both allow it.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsCommonData implements Parcelable {
    /**
     * Parcel.readParcelable and similar calls rebuild the object through CREATOR, which delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<IdsCommonData> CREATOR = new Parcelable.Creator<IdsCommonData>() {
        @Override
        public IdsCommonData createFromParcel(Parcel parcel) {
            return new IdsCommonData(parcel);
        }

        @Override
        public IdsCommonData[] newArray(int i) {
            return new IdsCommonData[i];
        }
    };
    private String mCaller;
    private String mExtension;
    private String mPackageName;
    private String mRequestId;
    private String mTableName;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the builder's current values, so later changes to the builder do not affect this
     * object.
     */
    public IdsCommonData(Builder builder) {
        this.mRequestId = builder.mRequestId;
        this.mCaller = builder.mCaller;
        this.mPackageName = builder.mPackageName;
        this.mTableName = builder.mTableName;
        this.mExtension = builder.mExtension;
    }

    /**
     * Reads in the order writeToParcel writes: request id, caller, package name, table name,
     * extension. Reordering one side without the other would shift every field; for example, the
     * caller would land in mRequestId.
     */
    public IdsCommonData(Parcel parcel) {
        this.mRequestId = parcel.readString();
        this.mCaller = parcel.readString();
        this.mPackageName = parcel.readString();
        this.mTableName = parcel.readString();
        this.mExtension = parcel.readString();
    }

    /**
     * All fields stay null until the setters are called.
     */
    public IdsCommonData() {
    }

    public String getRequestId() {
        return this.mRequestId;
    }

    public String getCaller() {
        return this.mCaller;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public String getTableName() {
        return this.mTableName;
    }

    public String getExtension() {
        return this.mExtension;
    }

    public void setRequestId(String str) {
        this.mRequestId = str;
    }

    public void setCaller(String str) {
        this.mCaller = str;
    }

    public void setPackageName(String str) {
        this.mPackageName = str;
    }

    public void setTableName(String str) {
        this.mTableName = str;
    }

    public void setExtension(String str) {
        this.mExtension = str;
    }

    /**
     * The int flags are not used; only the five strings are written, each possibly null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mRequestId);
        parcel.writeString(this.mCaller);
        parcel.writeString(this.mPackageName);
        parcel.writeString(this.mTableName);
        parcel.writeString(this.mExtension);
    }

    /**
     * Fluent builder: each setter returns the same builder. build can be called more than once,
     * and each call gives an independent object holding the values present at that time.
     */
    public static class Builder {
        private String mCaller;
        private String mExtension;
        private String mPackageName;
        private String mRequestId;
        private String mTableName;

        public Builder setRequestId(String str) {
            this.mRequestId = str;
            return this;
        }

        public Builder setCaller(String str) {
            this.mCaller = str;
            return this;
        }

        public Builder setPackageName(String str) {
            this.mPackageName = str;
            return this;
        }

        public Builder setTableName(String str) {
            this.mTableName = str;
            return this;
        }

        public Builder setExtension(String str) {
            this.mExtension = str;
            return this;
        }

        public IdsCommonData build() {
            return new IdsCommonData(this);
        }
    }
}
