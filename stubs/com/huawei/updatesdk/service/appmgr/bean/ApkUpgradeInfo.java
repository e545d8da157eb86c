/*
 * Stand-in for the app market update SDK, which no registry serves: the market is not there, so
 * an update check answers that the store cannot be reached.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A newer version of an app that the market offers. */
public class ApkUpgradeInfo implements Parcelable {
    public static final Creator<ApkUpgradeInfo> CREATOR = new Creator<ApkUpgradeInfo>() {
        @Override
        public ApkUpgradeInfo createFromParcel(Parcel in) {
            ApkUpgradeInfo info = new ApkUpgradeInfo();
            info.versionCode_ = in.readInt();
            info.version_ = in.readString();
            return info;
        }

        @Override
        public ApkUpgradeInfo[] newArray(int size) {
            return new ApkUpgradeInfo[size];
        }
    };

    private int versionCode_;
    private String version_;

    public int getVersionCode_() {
        return versionCode_;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode_);
        dest.writeString(version_);
    }
}
