/*
 * Parcelable holder for a device's type code, type name, privacy flag and com id, plus a phone
 * number kept only in memory. writeToParcel writes deviceType, deviceTypeName, isPrivate as one
 * byte, then deviceComId, and the private Parcel constructor reads them back in that same order.
 * CREATOR routes Android's unparceling into that constructor. After a parcel round trip,
 * phoneNumber is null on the rebuilt object.
 */
package com.huawei.hip2p.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.common.utils.MoreStrings;

public class DeviceInfoEntity implements Parcelable {
    public static final Creator<DeviceInfoEntity> CREATOR = new Creator<DeviceInfoEntity>() {
        /**
         * createFromParcel
         *
         * @param in - in
         * @return DeviceInfoEntity
         */
        @Override
        public DeviceInfoEntity createFromParcel(Parcel in) {
            return new DeviceInfoEntity(in);
        }

        /**
         * newArray
         *
         * @param size - size
         * @return DeviceInfoEntity[] - DeviceInfoEntity[]
         */
        @Override
        public DeviceInfoEntity[] newArray(int size) {
            return new DeviceInfoEntity[size];
        }
    };

    private int deviceType;

    private String deviceTypeName;

    private String phoneNumber;

    private boolean isPrivate;

    private String deviceComId;

    /**
     * Passing a null parcel hits the constructor's null guard, so a new instance starts with
     * deviceType 0, null strings and isPrivate false.
     */
    public DeviceInfoEntity() {
        this(null);
    }

    private DeviceInfoEntity(Parcel in) {
        if (in == null) {
            return;
        }
        deviceType = in.readInt();
        deviceTypeName = in.readString();
        // A written true arrives as byte 1, and any nonzero byte reads back as true.
        isPrivate = in.readByte() != 0;
        deviceComId = in.readString();
    }

    /**
     * describeContents
     *
     * @return int - int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    /**
     * Phone number; not written to the parcel.
     *
     * @return {@link String}
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    /**
     * Phone number; not written to the parcel.
     *
     * @param phoneNumber {@link String}
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * toString
     *
     * @return String - String
     */
    @Override
    public String toString() {
        // Only deviceComId and deviceTypeName go through MoreStrings.toSafeString before being
        // joined in, and phoneNumber is left out of the text.
        return "DeviceInfoEntity{" + "deviceType = " + deviceType + ", deviceComId = "
                + MoreStrings.toSafeString(deviceComId) + ", deviceTypeName = " + MoreStrings.toSafeString(
                deviceTypeName) + ", isPrivate = " + isPrivate + '}';
    }

    /**
     * writeToParcel
     *
     * @param dest  - dest
     * @param flags - flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination makes this a no-op and writes nothing.
        if (dest == null) {
            return;
        }
        // Each read in the Parcel constructor must mirror this order and these types, or later
        // fields are read from the wrong offsets.
        dest.writeInt(deviceType);
        dest.writeString(deviceTypeName);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeString(deviceComId);
    }
}
