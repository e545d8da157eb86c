/*
 * Wraps a profile response as a description string plus a nested ProfileData, passed between
 * processes as a Parcelable. The stream holds desc first and then data, and the constructor and
 * writeToParcel must keep that order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户资料响应
 *
 */

public class UserProfileResp implements Parcelable {
    public static final Creator<UserProfileResp> CREATOR = new Creator<UserProfileResp>() {
        @Override
        public UserProfileResp createFromParcel(Parcel in) {
            return new UserProfileResp(in);
        }

        @Override
        public UserProfileResp[] newArray(int size) {
            return new UserProfileResp[size];
        }
    };

    /**
     * 描述
     */
    private String desc;

    private ProfileData data;

    public UserProfileResp() {
    }

    /**
     * UserProfileResp
     *
     * @param in Parcel
     */
    public UserProfileResp(Parcel in) {
        desc = in.readString();
        // ProfileData's class loader is needed to rebuild the nested object, and a null written by
        // writeParcelable comes back as null.
        data = in.readParcelable(ProfileData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(desc);
        // The nested object is written after desc, mirroring the constructor's read order.
        out.writeParcelable(data, flags);
    }

    /**
     * 获取data
     *
     * @return ProfileData
     */
    public ProfileData getData() {
        return data;
    }

    /**
     * 获取desc
     *
     * @return String
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置data
     *
     * @param data 设置data
     */
    public void setData(ProfileData data) {
        this.data = data;
    }

    /**
     * 设置desc
     *
     * @param desc 设置desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // Prints the two version values from data, or "null" for both when data is null, so
        // calling it never throws on a missing payload.
        StringBuilder strBuf = new StringBuilder("UserInfoNotifyResp{")
                .append(", profilePhotoVersion = ").append(data != null ? data.getProfilePhotoVersion() : null)
                .append(", backgroundImageVersion = ").append(data != null ? data.getBackgroundImageVersion() : null)
                .append('}');
        return strBuf.toString();
    }
}
