/*
 * Holds one account's identifiers, device type, phone number and two nicknames, and moves them
 * across a Parcel as five strings and one int. The Parcel constructor and writeToParcel share a
 * fixed order. The other group entities here nest it as a typed list or a single parcelable, so
 * changing its parcel layout changes theirs too. toString never prints the nicknames, only their
 * lengths, and passes the two identifiers and the phone number through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class AccountInfoEntity implements Parcelable {
    public static final Creator<AccountInfoEntity> CREATOR = new Creator<AccountInfoEntity>() {
        @Override
        public AccountInfoEntity createFromParcel(Parcel source) {
            return new AccountInfoEntity(source);
        }

        @Override
        public AccountInfoEntity[] newArray(int size) {
            return new AccountInfoEntity[size];
        }
    };

    private String accountId;
    private String comId;
    /**
     * Plain int, so an instance built with the no-arg constructor reports 0 until it is set.
     */
    private int deviceType;
    private String phoneNumber;
    private String groupNickName;
    private String userNickName;

    /**
     * Order must mirror writeToParcel: accountId, comId, deviceType, phoneNumber, groupNickName,
     * userNickName.
     */
    public AccountInfoEntity(Parcel in) {
        this.accountId = in.readString();
        this.comId = in.readString();
        this.deviceType = in.readInt();
        this.phoneNumber = in.readString();
        this.groupNickName = in.readString();
        this.userNickName = in.readString();
    }

    /**
     * Starting point for callers that fill the fields with setters.
     */
    public AccountInfoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.comId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.groupNickName);
        dest.writeString(this.userNickName);
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getComId() {
        return this.comId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupNickName() {
        return this.groupNickName;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getUserNickName() {
        return this.userNickName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // accountId and comId go through the same maskPhoneNumber helper as phoneNumber.
        sb.append("AccountInfoEntity{").append("accountId = ")
                .append(MoreStrings.maskPhoneNumber(this.accountId)).append(", comId = ")
                .append(MoreStrings.maskPhoneNumber(this.comId)).append(", deviceType = ")
                .append(this.deviceType).append(", phoneNumber = ")
                .append(MoreStrings.maskPhoneNumber(this.phoneNumber)).append(", groupNickName length = ");
        String groupNickName = this.groupNickName;
        // A null nickname is reported as length 0, the same as an empty one; "abc" gives 3.
        sb.append(groupNickName != null ? groupNickName.length() : 0).append(", userNickName length = ");
        String userNickName = this.userNickName;
        sb.append(userNickName != null ? userNickName.length() : 0).append('}');
        return sb.toString();
    }
}
