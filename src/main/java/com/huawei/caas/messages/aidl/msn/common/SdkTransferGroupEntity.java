/*
 * Carries a group transfer request across a Parcel: the caller's account info, device id and type,
 * group id, a group user's account info and an optional group type. The Parcel constructor and
 * writeToParcel share one field order and use a presence byte for the nullable groupType. Both
 * methods log and skip their work when handed a null Parcel. CREATOR connects the constructor to
 * Android's unparceling.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * Parcelable entity describing a group transfer.
 *
 */
public class SdkTransferGroupEntity implements Parcelable {
    /**
     * Log tag for the null-Parcel messages in the constructor and in writeToParcel.
     */
    private static final String TAG = "SdkTransferGroupEntity";

    public static final Creator<SdkTransferGroupEntity> CREATOR =
            new Creator<SdkTransferGroupEntity>() {
        @Override
        public SdkTransferGroupEntity createFromParcel(final Parcel in) {
            return new SdkTransferGroupEntity(in);
        }

        @Override
        public SdkTransferGroupEntity[] newArray(final int size) {
            return new SdkTransferGroupEntity[size];
        }
    };

    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private String groupId;

    /**
     * A second AccountInfoEntity, parcelled directly after groupId.
     */
    private AccountInfoEntity groupUserInfo;

    private Integer groupType;

    public SdkTransferGroupEntity() {
    }

    /**
     * A null Parcel is logged and returns early, leaving every field at its default: nulls, and 0
     * for deviceType. Otherwise the fields are read in writeToParcel's order.
     */
    public SdkTransferGroupEntity(final Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        groupUserInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        // A zero byte means groupType was null on the writing side and no int follows.
        if (in.readByte() == 0) {
            groupType = null;
        } else {
            groupType = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getAccountInfo
     *
     * @return accountInfo
     */
    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    /**
     * getDeviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * getDeviceType
     *
     * @return deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * getGroupId
     *
     * @return groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * getGroupType
     *
     * @return groupType
     */
    public Integer getGroupType() {
        return groupType;
    }

    /**
     * getGroupUserInfo
     *
     * @return groupUserInfo
     */
    public AccountInfoEntity getGroupUserInfo() {
        return groupUserInfo;
    }

    /**
     * setAccountInfo
     *
     * @param accountInfo accountInfo
     */
    public void setAccountInfo(final AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * setDeviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * setDeviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * setGroupId
     *
     * @param groupId groupId
     */
    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    /**
     * setGroupType
     *
     * @param groupType groupType
     */
    public void setGroupType(final Integer groupType) {
        this.groupType = groupType;
    }

    /**
     * setGroupUserInfo
     *
     * @param groupUserInfo groupUserInfo
     */
    public void setGroupUserInfo(final AccountInfoEntity groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }

    @Override
    public String toString() {
        // Null nested account infos print as null rather than throwing. deviceId is masked, and
        // the remaining values print as they are.
        return "SdkTransferGroupEntity{" +
                "accountInfo = " + (accountInfo == null ? null : accountInfo.toString()) +
                ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) +
                ", deviceType = " + deviceType +
                ", groupId = " + groupId +
                ", groupUserInfo = " + (groupUserInfo != null ? groupUserInfo.toString() : null) +
                ", groupType = " + groupType +
                '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // With a null destination nothing is written. The guard only logs.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeParcelable(accountInfo, flags);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeParcelable(groupUserInfo, flags);
        // Presence byte for groupType. Null writes 0 alone, while a value such as 2 writes 1 and
        // then 2. The constructor mirrors this exactly.
        if (groupType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(groupType);
        }
    }
}
