/*
 * Carries a request for a user's groups across processes as a Parcelable. It holds the caller's
 * account and device fields plus two ints, fromSeq and maxNum. writeToParcel flattens the seven
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * Both methods log and stop on a null Parcel.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Sdk get user group info entity
 */
public class SdkGetUserGroupInfoEntity implements Parcelable {
    /**
     * Log tag from the class name, used by the two null guards.
     */
    private static final String TAG = SdkGetUserGroupInfoEntity.class.getSimpleName();

    /**
     * Android finds this CREATOR by name; createFromParcel goes through the Parcel constructor, so
     * its null guard applies.
     */
    public static final Parcelable.Creator<SdkGetUserGroupInfoEntity> CREATOR
            = new Parcelable.Creator<SdkGetUserGroupInfoEntity>() {
        public SdkGetUserGroupInfoEntity createFromParcel(Parcel in) {
            return new SdkGetUserGroupInfoEntity(in);
        }

        public SdkGetUserGroupInfoEntity[] newArray(int size) {
            return new SdkGetUserGroupInfoEntity[size];
        }
    };

    /**
     * fromSeq and maxNum are sent as given; no bound or sign is checked here, so 0 or a negative
     * value reaches the receiver unchanged.
     */
    private int maxNum;

    private int fromSeq;

    private int deviceType;

    private String deviceId;

    private String phoneNumber;

    private String comId;

    private String accountId;

    /**
     * Reads four strings, then three ints, matching writeToParcel; a null in is logged and leaves
     * every field at its default.
     */
    public SdkGetUserGroupInfoEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "SdkGetUserGroupInfoEntity in is null");
            return;
        }
        this.accountId = in.readString();
        this.comId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        // fromSeq comes before maxNum. Both are ints, so swapping the order on one side would
        // parse without error but exchange the values: fromSeq 20 and maxNum 50 would arrive as 50
        // and 20.
        this.fromSeq = in.readInt();
        this.maxNum = in.readInt();
    }

    /**
     * Fields stay null or 0 until the setters fill them.
     */
    public SdkGetUserGroupInfoEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getComId() {
        return this.comId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getFromSeq() {
        return this.fromSeq;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // The identifiers pass through maskPhoneNumber, the ints are appended as they are, and
        // deviceId is not part of this text.
        return "SdkGetUserGroupInfoEntity{accountId = " + MoreStrings.maskPhoneNumber(this.accountId)
                + ", comId = " + MoreStrings.maskPhoneNumber(this.comId)
                + ", phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber)
                + ", deviceType = " + this.deviceType
                + ", fromSeq = " + this.fromSeq
                + ", maxNum = " + this.maxNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null dest is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "SdkGetUserGroupInfoEntity dest is null");
            return;
        }
        dest.writeString(this.accountId);
        dest.writeString(this.comId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeInt(this.fromSeq);
        dest.writeInt(this.maxNum);
    }
}
