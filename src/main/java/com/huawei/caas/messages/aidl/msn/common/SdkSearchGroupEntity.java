/*
 * Carries the parameters of a group search through a Parcel: the requesting account info, device
 * id and type, group name, QR code, group id and the inviter's account info. The Parcel
 * constructor and writeToParcel handle all seven fields in one shared order, and both
 * AccountInfoEntity fields travel as nested parcelables. CREATOR is the hook Android uses to
 * rebuild instances. toString masks the device id and routes the group name and QR code through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * This entity class is used to search group
 *
 */
public class SdkSearchGroupEntity implements Parcelable {
    /**
     * Framework hook for unparceling. createFromParcel forwards to the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator<SdkSearchGroupEntity> CREATOR =
            new Creator<SdkSearchGroupEntity>() {
        @Override
        public SdkSearchGroupEntity createFromParcel(final Parcel in) {
            return new SdkSearchGroupEntity(in);
        }

        @Override
        public SdkSearchGroupEntity[] newArray(final int size) {
            return new SdkSearchGroupEntity[size];
        }
    };

    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private String groupName;

    private String qrCode;

    private String groupId;

    /**
     * A second AccountInfoEntity, held apart from accountInfo and parcelled last.
     */
    private AccountInfoEntity inviterAccountInfo;

    /**
     * Reads the fields in the order writeToParcel writes them, from accountInfo through
     * inviterAccountInfo. It passes the AccountInfoEntity class loader for both nested objects.
     */
    public SdkSearchGroupEntity(Parcel in) {
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        deviceId = in.readString();
        deviceType = in.readInt();
        groupName = in.readString();
        qrCode = in.readString();
        groupId = in.readString();
        inviterAccountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    /**
     * Empty constructor used when a search is built through the setters.
     */
    public SdkSearchGroupEntity() {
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
     * getGroupName
     *
     * @return groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * getInviterAccountInfo
     *
     * @return AccountInfoEntity
     */
    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    /**
     * getQrCode
     *
     * @return qrCode
     */
    public String getQrCode() {
        return qrCode;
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
     * setGroupName
     *
     * @param groupName groupName
     */
    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    /**
     * setInviterAccountInfo
     *
     * @param inviterAccountInfo inviterAccountInfo
     */
    public void setInviterAccountInfo(
            final AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
    }

    /**
     * setQrCode
     *
     * @param qrCode qrCode
     */
    public void setQrCode(final String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public String toString() {
        // The printed label is SearchGroupEntity. inviterAccountInfo is concatenated directly, so
        // a null value prints as null.
        return "SearchGroupEntity{" +
                "accountInfo = " + (accountInfo == null ? null : accountInfo.toString()) +
                ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) +
                ", deviceType = " + deviceType +
                ", groupName = " + MoreStrings.toSafeString(groupName) +
                ", qrCode = " + MoreStrings.toSafeString(qrCode) +
                ", groupId = " + groupId +
                ", inviterAccountInfo = " + inviterAccountInfo +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor. There are no presence
        // flags here, so null strings and parcelables rely on Parcel's own null encoding.
        dest.writeParcelable(accountInfo, flags);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupName);
        dest.writeString(qrCode);
        dest.writeString(groupId);
        dest.writeParcelable(inviterAccountInfo, flags);
    }
}
