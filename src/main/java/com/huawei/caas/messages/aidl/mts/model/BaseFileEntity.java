/*
 * Holds the caller identity shared by the file request entities (phone number, account, device id
 * and device type) and carries it across Android Parcels. The Parcel constructor and writeToParcel
 * read and write the four values in one fixed order. Subclasses that parcel extra data call these
 * first and then append their own fields. toString masks the phone number and passes both ids
 * through MoreStrings.toSafeString, so the text can go to logs.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class BaseFileEntity implements Parcelable {
    private static final String TAG = BaseFileEntity.class.getSimpleName();

    /**
     * 用户关联号码
     */
    protected String phoneNumber;

    /**
     * 用户关联帐号
     */
    protected String accountId;

    /**
     * 设备id
     */
    protected String deviceId;

    /**
     * 设备类型
     */
    protected int deviceType;

    /**
     * With a null Parcel it logs and returns, leaving the strings null and deviceType 0. Otherwise
     * the reads must keep the exact order of writeToParcel, since a Parcel carries no field names.
     */
    public BaseFileEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "BaseFileEntity in is null");
            return;
        }
        phoneNumber = in.readString();
        accountId = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
    }

    /**
     * Rebuilds entities through the Parcel constructor; newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<BaseFileEntity> CREATOR = new Creator<BaseFileEntity>() {
        @Override
        public BaseFileEntity createFromParcel(Parcel in) {
            return new BaseFileEntity(in);
        }

        @Override
        public BaseFileEntity[] newArray(int size) {
            return new BaseFileEntity[size];
        }
    };

    public BaseFileEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber) + ", deviceId = " + MoreStrings.toSafeString(deviceId)
                + ", deviceType = " + deviceType + ", accountId = " + MoreStrings.toSafeString(accountId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written, so a reader of that parcel would
        // find none of these four values.
        if (dest == null) {
            Log.e(TAG, "BaseFileEntity dest is null");
            return;
        }
        dest.writeString(phoneNumber);
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
    }
}
