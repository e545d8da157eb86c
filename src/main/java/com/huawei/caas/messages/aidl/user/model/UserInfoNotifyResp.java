/*
 * Carries two optional version numbers, one for the profile photo and one for the background
 * image, and parcels them for transfer between processes. Each is an Integer written as a presence
 * byte, followed by the value only when it is present. The Parcel constructor reads them in the
 * same order, profile photo first. CREATOR rebuilds instances through that constructor.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Response to a user information notification
 */
public class UserInfoNotifyResp implements Parcelable {
    private static final String TAG = UserInfoNotifyResp.class.getSimpleName();

    private Integer profilePhotoVersion;

    private Integer backgroundImageVersion;

    public UserInfoNotifyResp() {
    }

    /**
     * A null Parcel is logged and leaves both versions null, the same result as parcelling two
     * nulls.
     */
    public UserInfoNotifyResp(Parcel in) {
        if (in == null) {
            Log.e(TAG, "UserInfoNotifyResp in is null");
            return;
        }
        // For example, profilePhotoVersion 5 with a null backgroundImageVersion is stored as byte
        // 1, int 5, byte 0. This reads 1 and takes 5, then reads 0 and sets null.
        if (in.readByte() == 0) {
            profilePhotoVersion = null;
        } else {
            profilePhotoVersion = in.readInt();
        }
        if (in.readByte() == 0) {
            backgroundImageVersion = null;
        } else {
            backgroundImageVersion = in.readInt();
        }
    }

    public Integer getBackgroundImageVersion() {
        return backgroundImageVersion;
    }

    public Integer getProfilePhotoVersion() {
        return profilePhotoVersion;
    }

    /**
     * Set Background Image Version
     *
     * @param backgroundImageVersion backgroundImageVersion
     */
    public void setBackgroundImageVersion(Integer backgroundImageVersion) {
        this.backgroundImageVersion = backgroundImageVersion;
    }

    /**
     * Set Profile Photo Version
     *
     * @param profilePhotoVersion profilePhotoVersion
     */
    public void setProfilePhotoVersion(Integer profilePhotoVersion) {
        this.profilePhotoVersion = profilePhotoVersion;
    }

    /**
     * To String
     *
     * @return String
     */
    public String toString() {
        // Both values print as they are, with null shown as the word null.
        return "UserInfoNotifyResp{, profilePhotoVersion = " + profilePhotoVersion + ", backgroundImageVersion = "
            + backgroundImageVersion + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "UserInfoNotifyResp dest is null");
            return;
        }
        // The order must match the constructor: the profile photo is written before the background
        // image.
        if (profilePhotoVersion == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(profilePhotoVersion);
        }
        if (backgroundImageVersion == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(backgroundImageVersion);
        }
    }

    /**
     * Android's unmarshalling finds this public static CREATOR by name; newArray returns an array
     * of nulls.
     */
    public static final Parcelable.Creator<UserInfoNotifyResp> CREATOR
        = new Parcelable.Creator<UserInfoNotifyResp>() {
            @Override
            public UserInfoNotifyResp createFromParcel(Parcel in) {
                return new UserInfoNotifyResp(in);
            }

            @Override
            public UserInfoNotifyResp[] newArray(int size) {
                return new UserInfoNotifyResp[size];
            }
    };
}
