package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

/**
 * Base of the user requests sent across the service: the caller's account id, device id and
 * device type, parcelled first and in that order, before the fields of the subclass. The device type
 * may be absent (null): a presence byte precedes it, 0 meaning no int follows.
 */
public class SdkBaseEntity {
    protected String accountId;
    protected String deviceId;
    protected Integer deviceType;

    public SdkBaseEntity() {
    }

    public SdkBaseEntity(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readByte() == 0 ? null : in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        if (this.deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.deviceType);
        }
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

    public Integer getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }
}
