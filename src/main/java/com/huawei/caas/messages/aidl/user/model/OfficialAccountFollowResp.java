/*
 * Carries a followed official account's details and its menu through a Parcel as one object. The
 * two nested Parcelables are written and read in the same order, account info first and menu
 * second, so the constructor and writeToParcel must change together. A null Parcel in either
 * direction is logged and ignored, which leaves the fields unset or writes nothing.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class OfficialAccountFollowResp implements Parcelable {

    private static final String TAG = OfficialAccountFollowResp.class.getSimpleName();

    private OfficialAccountInfoResp officialAccountInfo;

    private MenuInfo menuInfo;

    /**
     * Lets the framework rebuild instances from a Parcel by handing it to the Parcel constructor.
     */
    public static final Creator<OfficialAccountFollowResp> CREATOR
            = new Creator<OfficialAccountFollowResp>() {
        @Override
        public OfficialAccountFollowResp createFromParcel(Parcel in) {
            return new OfficialAccountFollowResp(in);
        }

        @Override
        public OfficialAccountFollowResp[] newArray(int size) {
            return new OfficialAccountFollowResp[size];
        }
    };

    public OfficialAccountFollowResp() {
    }

    public OfficialAccountFollowResp(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        // Each nested object is read with its own class's loader so that its CREATOR can be found;
        // a null written by writeParcelable comes back as null.
        officialAccountInfo = in.readParcelable(OfficialAccountInfoResp.class.getClassLoader());
        menuInfo = in.readParcelable(MenuInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "parcel is null");
            return;
        }
        dest.writeParcelable(officialAccountInfo, flags);
        dest.writeParcelable(menuInfo, flags);
    }

    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    public OfficialAccountInfoResp getOfficialAccountInfo() {
        return officialAccountInfo;
    }

    public void setMenuInfo(MenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }

    public void setOfficialAccountInfo(OfficialAccountInfoResp officialAccountInfo) {
        this.officialAccountInfo = officialAccountInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(", OfficialAccountInfo = ").append(officialAccountInfo);
        sb.append(", MenuInfo = ").append(menuInfo);
        return sb.toString();
    }
}
