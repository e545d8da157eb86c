package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Message receiver entity
 *
 */
public class ReceiverListEntity implements Parcelable {
    /**
     * Describes one message receiver: an account, its device type, phone number and the two
     * nicknames.
     */
    public static final Parcelable.Creator<ReceiverListEntity> CREATOR =
            new Parcelable.Creator<ReceiverListEntity>() {
        @Override
        public ReceiverListEntity createFromParcel(Parcel source) {
            return new ReceiverListEntity(source);
        }

        @Override
        public ReceiverListEntity[] newArray(int size) {
            return new ReceiverListEntity[size];
        }
    };

    /**
     * The tag comes from the simple class name, so renaming the class changes the log tag.
     */
    private static final String TAG = ReceiverListEntity.class.getSimpleName();

    /**
     * Receiver list: account id
     */
    private String accountId;

    /**
     * Receiver list: device type
     */
    private int deviceType;

    /**
     * Receiver list: phone number of the message recipient
     */
    private String phoneNumber;

    /**
     * Receiver list: nickname in group
     */
    private String groupNickName;

    /**
     * Receiver list: user nickname
     */
    private String userNickName;

    /**
     * Constructor
     */
    public ReceiverListEntity() {
    }

    /**
     * Constructor
     *
     * @param source Parcel
     */
    public ReceiverListEntity(Parcel source) {
        // The read order (account, device type, phone, group nickname, user nickname) must match
        // writeToParcel. The nicknames are adjacent strings, so swapping them would not be
        // detected.
        accountId = source.readString();
        deviceType = source.readInt();
        phoneNumber = source.readString();
        groupNickName = source.readString();
        userNickName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get account id
     *
     * @return The value of accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get device type
     *
     * @return The value of deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * get group nick name
     *
     * @return The value of groupNickName
     */
    public String getGroupNickName() {
        return groupNickName;
    }

    /**
     * get phone number
     *
     * @return The value of phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * get user of nick name
     *
     * @return The value of userNickName
     */
    public String getUserNickName() {
        return userNickName;
    }

    /**
     * set account id
     *
     * @param accountId The value of accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * set device type
     *
     * @param deviceType The value of deviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * set group nick name
     *
     * @param groupNickName The value of groupNickName
     */
    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    /**
     * set phone number
     *
     * @param phoneNumber The value of phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * set user nick name
     *
     * @param userNickName The value of userNickName
     */
    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The account ID and phone number are masked with maskPhoneNumber, and the nicknames go
        // through toSafeString, so no raw identity data reaches the log.
        stringBuilder.append("ReceiverListEntity")
                .append('{')
                .append("accountId = ").append(MoreStrings.maskPhoneNumber(this.accountId))
                .append(", deviceType = ").append(deviceType)
                .append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
                .append(", groupNickName = ").append(MoreStrings.toSafeString(groupNickName))
                .append(", userNickName = ").append(MoreStrings.toSafeString(userNickName))
                .append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and skipped rather than throwing. Nothing is written in
        // that case.
        if (dest == null) {
            Log.e(TAG, "ReceiverListEntity dest null");
            return;
        }
        dest.writeString(accountId);
        dest.writeInt(deviceType);
        dest.writeString(phoneNumber);
        dest.writeString(groupNickName);
        dest.writeString(userNickName);
    }
}
