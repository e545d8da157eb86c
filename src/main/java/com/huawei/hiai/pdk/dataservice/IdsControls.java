/*
 * Bundles per-request control values: an encrypted mode, a time-to-live, a limit, a next cursor
 * and an extension JSON string, sent across Binder as a Parcelable. Values are set through the
 * Builder, and after construction only the extension string can be changed. writeToParcel and the
 * Parcel constructor agree on the order int, long, int, int, string.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsControls implements Parcelable {
    public static final Parcelable.Creator<IdsControls> CREATOR = new Parcelable.Creator<IdsControls>() {
        @Override
        public IdsControls createFromParcel(Parcel parcel) {
            return new IdsControls(parcel);
        }

        @Override
        public IdsControls[] newArray(int i) {
            return new IdsControls[i];
        }
    };
    private int mEncryptedMode;
    private String mExtensionJson;
    private int mLimit;
    private int mNextCursor;
    private long mTtl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null builder is accepted and yields zero for every number and a null extension string;
     * otherwise every builder value is copied.
     */
    public IdsControls(Builder builder) {
        this.mTtl = 0;
        if (builder != null) {
            this.mEncryptedMode = builder.mEncryptedMode;
            this.mTtl = builder.mTtl;
            this.mLimit = builder.mLimit;
            this.mNextCursor = builder.mNextCursor;
            this.mExtensionJson = builder.mExtensionJson;
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. mTtl is a long, so reading it
     * with readInt would misalign every later field.
     */
    public IdsControls(Parcel parcel) {
        this.mTtl = 0;
        this.mEncryptedMode = parcel.readInt();
        this.mTtl = parcel.readLong();
        this.mLimit = parcel.readInt();
        this.mNextCursor = parcel.readInt();
        this.mExtensionJson = parcel.readString();
    }

    public long getTtl() {
        return this.mTtl;
    }

    public int getLimit() {
        return this.mLimit;
    }

    public int getNextCursor() {
        return this.mNextCursor;
    }

    public int getEncryptedMode() {
        return this.mEncryptedMode;
    }

    public String getExtensionJson() {
        return this.mExtensionJson;
    }

    /**
     * This is the only setter on a built object; the numeric controls are fixed once built.
     */
    public void setExtensionJson(String str) {
        this.mExtensionJson = str;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mEncryptedMode);
        parcel.writeLong(this.mTtl);
        parcel.writeInt(this.mLimit);
        parcel.writeInt(this.mNextCursor);
        parcel.writeString(this.mExtensionJson);
    }

    /**
     * Builder fields start at 0 or null unless set, so an unset TTL, limit or cursor travels as 0.
     */
    public static class Builder {
        private int mEncryptedMode;
        private String mExtensionJson;
        private int mLimit;
        private int mNextCursor;
        private long mTtl = 0;

        public Builder setTTL(long ttl) {
            this.mTtl = ttl;
            return this;
        }

        public Builder setLimit(int limit) {
            this.mLimit = limit;
            return this;
        }

        public Builder setNextCursor(int nextCursor) {
            this.mNextCursor = nextCursor;
            return this;
        }

        public Builder setEncryptedMode(int encryptedMode) {
            this.mEncryptedMode = encryptedMode;
            return this;
        }

        public Builder setExtensionJson(String str) {
            this.mExtensionJson = str;
            return this;
        }

        public IdsControls build() {
            return new IdsControls(this);
        }
    }
}
