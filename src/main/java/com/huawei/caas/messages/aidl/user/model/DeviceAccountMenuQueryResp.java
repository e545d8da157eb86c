/*
 * Carries the result of a device account menu query, made up of the menu info string and its
 * update time, passed between processes as a Parcelable. The long is written before the string and
 * read back in the same order, so both sides must change together.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class DeviceAccountMenuQueryResp implements Parcelable {
    /**
     * Stays 0 when the object is built with the no-argument constructor and never set.
     */
    private long updateTime;

    private String menuInfo;

    public static final Parcelable.Creator<DeviceAccountMenuQueryResp> CREATOR = new Parcelable.Creator<DeviceAccountMenuQueryResp>() {
        public DeviceAccountMenuQueryResp createFromParcel(Parcel source) {
            return new DeviceAccountMenuQueryResp(source);
        }

        public DeviceAccountMenuQueryResp[] newArray(int size) {
            return new DeviceAccountMenuQueryResp[size];
        }
    };

    public DeviceAccountMenuQueryResp() {
    }

    public DeviceAccountMenuQueryResp(Parcel in) {
        this.updateTime = in.readLong();
        this.menuInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMenuInfo() {
        return menuInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setMenuInfo(String menuInfo) {
        this.menuInfo = menuInfo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // menuInfo passes through MoreStrings.toSafeString before it appears in the output, while
        // updateTime is printed as is.
        return "DeviceAccountMenuQueryResp{  menuInfo = " + MoreStrings.toSafeString(menuInfo) + ", updateTime = " + updateTime + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.updateTime);
        dest.writeString(this.menuInfo);
    }
}
