package com.huawei.hms.support.api.entity.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Stand-in for the HMS account SDK's permission asked for at sign-in: a permission URI.
 */
public class PermissionInfo implements Parcelable {
    public static final Parcelable.Creator<PermissionInfo> CREATOR = new Parcelable.Creator<PermissionInfo>() {
        @Override
        public PermissionInfo createFromParcel(Parcel in) {
            return new PermissionInfo().setPermissionUri(in.readString());
        }

        @Override
        public PermissionInfo[] newArray(int size) {
            return new PermissionInfo[size];
        }
    };

    private String mPermission;

    public PermissionInfo setPermissionUri(String permission) {
        mPermission = permission;
        return this;
    }

    public String getPermission() {
        return mPermission;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PermissionInfo && Objects.equals(mPermission, ((PermissionInfo) obj).mPermission);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mPermission);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPermission);
    }
}
