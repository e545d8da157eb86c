/*
 * Describes one signed-in device for the device lists: its name, type, category label, last login
 * time, whether it is the current device, and its ParcelLocalDeviceEntity. Instances pass between
 * components as Parcelables, and the Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Sorting puts the current device first, then the newest login.
 * Equality and hashing depend only on the entity's device com id, with a fixed default id used
 * when no entity is set.
 */
package com.huawei.meetime.login.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;

/**
 * online device information
 */
public class DeviceManagerInfo implements Parcelable, Comparable<DeviceManagerInfo> {
    /**
     * Id used by equals and hashCode when deviceEntity is null, so every instance without an
     * entity has the same hash code.
     */
    private static final String DEFAULT_VALUE = "1024";

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor below.
     */
    public static final Creator<DeviceManagerInfo> CREATOR = new Creator<DeviceManagerInfo>() {
        @Override
        public DeviceManagerInfo createFromParcel(Parcel in) {
            return new DeviceManagerInfo(in);
        }

        @Override
        public DeviceManagerInfo[] newArray(int size) {
            return new DeviceManagerInfo[size];
        }
    };

    private static final int ORDER_TYPE_ONE = 1;

    private static final int ORDER_TYPE_ZERO = 0;

    private static final int ORDER_TYPE = -1;

    private int deviceType;

    private int currentDevice;

    private boolean isLastOne;

    private long latestLoginTime;

    private String deviceName;

    private String typeName;

    private ParcelLocalDeviceEntity deviceEntity;

    private boolean isLimitTag;

    public DeviceManagerInfo() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them, so changing one side alone
     * shifts every later read. Booleans arrive as a byte, where any non-zero value means true. A
     * null parcel leaves every field at its default.
     */
    public DeviceManagerInfo(Parcel in) {
        if (in != null) {
            deviceName = in.readString();
            deviceType = in.readInt();
            latestLoginTime = in.readLong();
            currentDevice = in.readInt();
            isLastOne = in.readByte() != 0;
            typeName = in.readString();
            deviceEntity = in.readParcelable(ParcelLocalDeviceEntity.class.getClassLoader());
            isLimitTag = in.readByte() != 0;
        }
    }

    /**
     * A null argument compares as equal and returns 0 instead of throwing.
     */
    @Override
    public int compareTo(DeviceManagerInfo deviceManagerInfo) {
        if (deviceManagerInfo != null) {
            return orderCurrentAndTime(deviceManagerInfo);
        }
        return 0;
    }

    /**
     * Current device sorts first (higher currentDevice returns -1), then newer login time first.
     * Equal times return 0.
     */
    private int orderCurrentAndTime(DeviceManagerInfo deviceManagerInfo) {
        // Worked example: currentDevice 1 here against 0 gives 1, so -1 is returned and this sorts
        // first. Equal flags give 0 and fall through to the time check, where a login time of 200
        // against 100 also returns -1.
        int currentTypeTemp = currentDevice - deviceManagerInfo.getCurrentDevice();
        if (currentTypeTemp > 0) {
            return ORDER_TYPE;
        } else {
            if (currentTypeTemp < 0) {
                return ORDER_TYPE_ONE;
            }
        }
        long timeTemp = latestLoginTime;
        if (timeTemp > deviceManagerInfo.latestLoginTime) {
            return ORDER_TYPE;
        }
        if (timeTemp == deviceManagerInfo.latestLoginTime) {
            return ORDER_TYPE_ZERO;
        }
        return ORDER_TYPE_ONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Apart from the same reference, the result is true only when the argument is a
     * ParcelLocalDeviceEntity whose device com id matches this entity's id, or matches
     * DEFAULT_VALUE when this instance has no entity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (deviceEntity == null) {
            return equalsDefault(obj, DEFAULT_VALUE);
        } else {
            return equalsDefault(obj, deviceEntity.getDeviceComId());
        }
    }

    /**
     * TextUtils.equals treats two null ids as equal, so a null id on both sides counts as a match.
     */
    private boolean equalsDefault(Object obj, String deviceTypeId) {
        if (obj instanceof ParcelLocalDeviceEntity) {
            return TextUtils.equals(deviceTypeId, ((ParcelLocalDeviceEntity) obj).getDeviceComId());
        }
        return false;
    }

    /**
     * Returned boxed; orderCurrentAndTime unboxes it for its subtraction.
     */
    public Integer getCurrentDevice() {
        return this.currentDevice;
    }

    public ParcelLocalDeviceEntity getDeviceEntity() {
        return this.deviceEntity;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public long getLatestLoginTime() {
        return this.latestLoginTime;
    }

    public String getTypeName() {
        return this.typeName;
    }

    /**
     * Hashes the same id that equals compares, so an entity-less instance hashes like
     * DEFAULT_VALUE.
     */
    @Override
    public int hashCode() {
        if (deviceEntity == null) {
            return DEFAULT_VALUE.hashCode();
        } else {
            return deviceEntity.getDeviceComId().hashCode();
        }
    }

    public boolean isLastOne() {
        return this.isLastOne;
    }

    public boolean isLimitTag() {
        return isLimitTag;
    }

    public void setCurrentDevice(int currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setDeviceEntity(ParcelLocalDeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLastOne(boolean isLastOne) {
        this.isLastOne = isLastOne;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public void setLimitTag(boolean isLimitTag) {
        this.isLimitTag = isLimitTag;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Both names go through LogUtils.toLogSafeName before they appear in the text; isLimitTag is
     * not part of the output.
     */
    @Override
    public String toString() {
        return new StringBuilder("DeviceManagerInfo{deviceName='").append(LogUtils.toLogSafeName(deviceName))
                .append('\'')
                .append(", deviceType=")
                .append(deviceType)
                .append(", latestLoginTime=")
                .append(latestLoginTime)
                .append(", currentDevice=")
                .append(currentDevice)
                .append(", typeName='")
                .append(LogUtils.toLogSafeName(typeName))
                .append('\'')
                .append(", isLastOne=")
                .append(isLastOne)
                .append(", deviceEntity=")
                .append(deviceEntity)
                .append('}')
                .toString();
    }

    /**
     * Write order must match the Parcel constructor exactly. Booleans are written as a 1 or 0
     * byte, and the entity is nested as a Parcelable using the same flags. A null destination
     * writes nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(deviceName);
            dest.writeInt(deviceType);
            dest.writeLong(latestLoginTime);
            dest.writeInt(currentDevice);
            dest.writeByte((byte) (isLastOne ? 1 : 0));
            dest.writeString(typeName);
            dest.writeParcelable(deviceEntity, flags);
            dest.writeByte((byte) (isLimitTag ? 1 : 0));
        }
    }
}
