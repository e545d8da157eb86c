/*
 * Describes a request for a device account menu, extending SdkBaseEntity with the device model,
 * the queried device type, several version strings, the last update time and a language. It
 * travels between processes as a Parcelable. The base class fields come first in the Parcel,
 * followed by this class's fields in a fixed order that differs from their declaration order, so
 * the Parcel constructor and writeToParcel must change together. toString masks the account and
 * device ids inherited from the base class.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class DeviceAccountMenuReq extends SdkBaseEntity implements Parcelable {

    private String deviceMode;

    private Integer queryDeviceType;

    private String softVersion;

    private String deviceVersion;

    private String deviceCassKitVersion;

    private String casskitVersion;

    private long updateTime;

    private String language;

    public static final Parcelable.Creator<DeviceAccountMenuReq> CREATOR = new Parcelable.Creator<DeviceAccountMenuReq>() {
        public DeviceAccountMenuReq createFromParcel(Parcel source) {
            return new DeviceAccountMenuReq(source);
        }

        public DeviceAccountMenuReq[] newArray(int size) {
            return new DeviceAccountMenuReq[size];
        }
    };

    /**
     * super(in) must run first because writeToParcel writes the base fields before this class's
     * own fields. The read order here is deviceMode, the null marker and value of queryDeviceType,
     * softVersion, casskitVersion, deviceVersion, deviceCassKitVersion, updateTime and then
     * language.
     */
    public DeviceAccountMenuReq(Parcel in) {
        super(in);
        this.deviceMode = in.readString();
        // A marker of 0 means null; any other byte means an int follows.
        if (in.readByte() == (byte)0) {
            this.queryDeviceType = null;
        } else {
            this.queryDeviceType = in.readInt();
        }
        this.softVersion = in.readString();
        this.casskitVersion = in.readString();
        this.deviceVersion = in.readString();
        this.deviceCassKitVersion = in.readString();
        this.updateTime = in.readLong();
        this.language = in.readString();
    }

    /**
     * All fields keep Java defaults: the strings and queryDeviceType are null and updateTime is 0.
     */
    public DeviceAccountMenuReq() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCasskitVersion() {
        return casskitVersion;
    }

    public String getDeviceCassKitVersion() {
        return deviceCassKitVersion;
    }

    public String getDeviceMode() {
        return deviceMode;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getLanguage() {
        return language;
    }

    public Integer getQueryDeviceType() {
        return queryDeviceType;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCasskitVersion(String casskitVersion) {
        this.casskitVersion = casskitVersion;
    }

    public void setDeviceCassKitVersion(String deviceCassKitVersion) {
        this.deviceCassKitVersion = deviceCassKitVersion;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setQueryDeviceType(Integer queryDeviceType) {
        this.queryDeviceType = queryDeviceType;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // accountId, deviceId and deviceType are not declared in this class, so they come from the
        // base class. The two ids pass through MoreStrings.maskPhoneNumber so they are not printed
        // in full.
        return "accountId = " + MoreStrings.maskPhoneNumber(accountId) +
                "deviceId = " + MoreStrings.maskPhoneNumber(deviceId) +
                ", deviceType = " + deviceType +
                ", deviceMode = " + deviceMode +
                ", queryDeviceType = " + queryDeviceType +
                ", softVersion = " + softVersion +
                ", deviceCassKitVersion = " + deviceCassKitVersion +
                ", casskitVersion = " + casskitVersion +
                ", updateTime = " + updateTime +
                ", language = " + language;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.deviceMode);
        // queryDeviceType is an Integer, so a marker byte records null as 0 or present as 1 before
        // the int, matching the check in the Parcel constructor.
        if (this.queryDeviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.queryDeviceType);
        }
        dest.writeString(this.softVersion);
        dest.writeString(this.casskitVersion);
        dest.writeString(this.deviceVersion);
        dest.writeString(this.deviceCassKitVersion);
        dest.writeLong(this.updateTime);
        dest.writeString(this.language);
    }
}
