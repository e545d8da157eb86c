/*
 * Holds a user's profile as five strings: account id, phone number, nick name, picture URL and
 * sex. It is sent between processes as a Parcelable. The Parcel constructor and writeToParcel use
 * the same field order, and CREATOR builds instances through that constructor. toString passes
 * every field through a MoreStrings helper rather than printing it raw.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * userinfo
 */
public class UserInfoEntity implements Parcelable {
    public static final Creator<UserInfoEntity> CREATOR = new Creator<UserInfoEntity>() {
        @Override
        public UserInfoEntity createFromParcel(Parcel in) {
            return new UserInfoEntity(in);
        }

        @Override
        public UserInfoEntity[] newArray(int size) {
            return new UserInfoEntity[size];
        }
    };

    private String accountId;

    private String phoneNumber;

    private String userNickName;

    private String userPictureUrl;

    private String userSex;

    /**
     * Order must match writeToParcel: accountId, phoneNumber, userNickName, userPictureUrl,
     * userSex; a field written as null reads back as null.
     */
    protected UserInfoEntity(Parcel in) {
        accountId = in.readString();
        phoneNumber = in.readString();
        userNickName = in.readString();
        userPictureUrl = in.readString();
        userSex = in.readString();
    }

    /**
     * Every field stays null until its setter runs.
     */
    public UserInfoEntity() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this sequence without changing the Parcel constructor makes every later field
        // land in the wrong member.
        dest.writeString(accountId);
        dest.writeString(phoneNumber);
        dest.writeString(userNickName);
        dest.writeString(userPictureUrl);
        dest.writeString(userSex);
    }

    @Override
    public String toString() {
        // Account id, phone number and picture URL go through maskPhoneNumber; nick name and sex
        // go through toSafeString.
        return "UserInfoEntity{" + "accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", phoneNumber = "
                + MoreStrings.maskPhoneNumber(phoneNumber) + ", userNickName = " + MoreStrings.toSafeString(
                userNickName) + ", userPictureUrl = " + MoreStrings.maskPhoneNumber(userPictureUrl)
                + ", userSex = " + MoreStrings.toSafeString(userSex);
    }
}
