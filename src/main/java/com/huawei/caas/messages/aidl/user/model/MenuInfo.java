/*
 * Pairs a menu string with an update time as a Parcelable. writeToParcel writes the string and
 * then the long, and the Parcel constructor reads them back in that same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Menu Information object.
 *
 */
public class MenuInfo implements Parcelable {
    private String menuInfo;

    /**
     * Primitive, so it defaults to 0 and is written with no presence byte.
     */
    private long updateTime;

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

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(menuInfo);
        parcel.writeLong(updateTime);
    }

    public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
        public MenuInfo createFromParcel(Parcel parcel) {
            return new MenuInfo(parcel);
        }

        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }
    };

    /**
     * The only constructor, so instances come from a Parcel; reads must stay in write order.
     */
    public MenuInfo(Parcel parcel) {
        menuInfo = parcel.readString();
        updateTime = parcel.readLong();
    }
}
