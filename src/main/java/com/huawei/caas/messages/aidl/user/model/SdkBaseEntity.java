package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

/**
 * Base of the user requests sent across the service: the caller's account id, device id and
 * device type, parcelled first and in that order, before the fields of the subclass.
 */
public class SdkBaseEntity {
    protected String accountId;
    protected String deviceId;
    protected int deviceType;

    public SdkBaseEntity() {
    }

    public SdkBaseEntity(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
