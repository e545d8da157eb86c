/*
 * Carries a configuration version plus single-login and multi-login configuration strings across a
 * Parcel. Each string is preceded by a presence byte, 0 for null and 1 for a value. The private
 * Parcel constructor, reachable only through CREATOR, reads the int, the bytes and the strings in
 * exactly the order writeToParcel writes them.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelConfigQueryRspEntity implements Parcelable {
    public static final Creator<ParcelConfigQueryRspEntity> CREATOR = new Creator<ParcelConfigQueryRspEntity>() {
        @Override
        public ParcelConfigQueryRspEntity createFromParcel(Parcel in) {
            return new ParcelConfigQueryRspEntity(in);
        }

        @Override
        public ParcelConfigQueryRspEntity[] newArray(int size) {
            return new ParcelConfigQueryRspEntity[size];
        }
    };
    private int configVer;
    private String singleLoginConfig;
    private String multiLoginConfig;

    public ParcelConfigQueryRspEntity() {
    }

    /**
     * A null Parcel returns early, leaving configVer at 0 and both strings null.
     */
    private ParcelConfigQueryRspEntity(Parcel in) {
        if (in == null) {
            return;
        }
        configVer = in.readInt();
        // The presence byte decides whether a string follows. Reading a string after a 0 byte
        // would consume the next field's data.
        if (in.readByte() == 0) {
            singleLoginConfig = null;
        } else {
            singleLoginConfig = in.readString();
        }
        if (in.readByte() == 0) {
            multiLoginConfig = null;
        } else {
            multiLoginConfig = in.readString();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public int getConfigVer() {
        return this.configVer;
    }

    public String getMultiLoginConfig() {
        return this.multiLoginConfig;
    }

    public String getSingleLoginConfig() {
        return this.singleLoginConfig;
    }

    public void setConfigVer(int configVer) {
        this.configVer = configVer;
    }

    public void setMultiLoginConfig(String multiLoginConfig) {
        this.multiLoginConfig = multiLoginConfig;
    }

    public void setSingleLoginConfig(String singleLoginConfig) {
        this.singleLoginConfig = singleLoginConfig;
    }

    public String toString() {
        return "ParcelConfigQueryRspEntity{configVer = " + this.configVer + ", singleLoginConfig = " + this.singleLoginConfig + ", multiLoginConfig = " + this.multiLoginConfig + "}";
    }

    /**
     * Layout example: configVer 3, singleLoginConfig "a" and multiLoginConfig null give int 3,
     * byte 1, string "a", byte 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        parcel.writeInt(this.configVer);
        if (this.singleLoginConfig == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.singleLoginConfig);
        }
        if (this.multiLoginConfig == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.multiLoginConfig);
        }
    }
}
