/*
 * Response that holds an official account's menu as a single string together with its update time,
 * passed through a Parcel. The Parcel layout is just the menu string followed by the long, and the
 * constructor reads them back in that order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountMenuInfoResp implements Parcelable {

    private String menuInfo;

    private long updateTime;

    public static final Creator<OfficialAccountMenuInfoResp> CREATOR
            = new Creator<OfficialAccountMenuInfoResp>() {
        @Override
        public OfficialAccountMenuInfoResp createFromParcel(Parcel in) {
            return new OfficialAccountMenuInfoResp(in);
        }

        @Override
        public OfficialAccountMenuInfoResp[] newArray(int size) {
            return new OfficialAccountMenuInfoResp[size];
        }
    };

    public OfficialAccountMenuInfoResp() {
    }

    public OfficialAccountMenuInfoResp(Parcel in) {
        menuInfo = in.readString();
        // A primitive long with no null flag, so a time that was never set arrives as 0.
        updateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuInfo);
        dest.writeLong(updateTime);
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
        StringBuilder sb = new StringBuilder(64);
        sb.append("OfficialAccountMenuInfoResp{");
        // menuInfo is logged in full, without the masking that the identifier fields get in the
        // other classes.
        sb.append("  menuInfo = ").append(menuInfo);
        sb.append(", updateTime = ").append(updateTime).append('}');
        return sb.toString();
    }
}
