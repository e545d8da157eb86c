/*
 * Holds one pair of ints, an image type and its version, and parcels them so they can travel
 * inside the list carried by GroupIdEntity.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Group image version entity
 */
public class GroupImageVersion implements Parcelable {
    private static final String TAG = GroupImageVersion.class.getSimpleName();

    public static final Creator<GroupImageVersion> CREATOR = new Creator<GroupImageVersion>() {
        @Override
        public GroupImageVersion createFromParcel(Parcel in) {
            return new GroupImageVersion(in);
        }

        @Override
        public GroupImageVersion[] newArray(int size) {
            return new GroupImageVersion[size];
        }
    };

    /**
     * The no-argument constructor leaves both values at 0 until the setters are called.
     */
    public GroupImageVersion() {
    }

    /**
     * A null parcel is logged and leaves both ints at 0. Otherwise imageType is read before
     * imageVersion, the same order writeToParcel uses.
     */
    public GroupImageVersion(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        imageType = in.readInt();
        imageVersion = in.readInt();
    }

    /**
     * imageType and imageVersion are plain values with no range checks anywhere in this class, so
     * any int round-trips unchanged.
     */
    private int imageType;

    private int imageVersion;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getImageType() {
        return imageType;
    }

    public int getImageVersion() {
        return imageVersion;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setImageVersion(int imageVersion) {
        this.imageVersion = imageVersion;
    }

    @Override
    public String toString() {
        return "GroupImageVersion{"
                + "imageType = " + this.imageType
                + ", imageVersion = " + this.imageVersion
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeInt(this.imageType);
        dest.writeInt(this.imageVersion);
    }
}
