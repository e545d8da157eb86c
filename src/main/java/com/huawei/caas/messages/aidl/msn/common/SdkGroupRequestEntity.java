/*
 * Carries a group request across a Parcel as an Android Parcelable: account info, account, com,
 * phone and device identifiers, device type, group id and an optional group type. CREATOR rebuilds
 * an instance through the Parcel constructor, and writeToParcel emits the same fields in the same
 * order, so the two must always be changed together. Callers fill a fresh instance through the
 * setters before it is written. toString passes the identifier strings through
 * MoreStrings.maskPhoneNumber before printing them.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * Parcelable entity describing a group request.
 *
 */
public class SdkGroupRequestEntity implements Parcelable {
    /**
     * Android uses this to unparcel instances. createFromParcel hands off to the Parcel
     * constructor, and newArray only allocates an array whose slots are all null.
     */
    public static final Creator<SdkGroupRequestEntity> CREATOR = new Creator<SdkGroupRequestEntity>() {
        @Override
        public SdkGroupRequestEntity createFromParcel(final Parcel in) {
            return new SdkGroupRequestEntity(in);
        }

        @Override
        public SdkGroupRequestEntity[] newArray(final int size) {
            return new SdkGroupRequestEntity[size];
        }
    };

    private AccountInfoEntity accountInfo;

    private String accountId;

    private String comId;

    private String phoneNumber;

    private String deviceId;

    private int deviceType;

    private String groupId;

    /**
     * Boxed so that an absent group type can be told apart from every int value. In the parcel it
     * is preceded by a presence byte.
     */
    private Integer groupType;

    /**
     * No-argument constructor for callers that set the fields through the setters before
     * parceling.
     */
    public SdkGroupRequestEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side makes
     * every later read pick up the wrong value. The AccountInfoEntity class loader is passed so
     * the nested parcelable can be resolved.
     */
    public SdkGroupRequestEntity(final Parcel in) {
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        accountId = in.readString();
        comId = in.readString();
        phoneNumber = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        // A zero presence byte means the writer held a null groupType and wrote no int, so nothing
        // more is read. Any other byte is followed by the int itself.
        if (in.readByte() == 0) {
            groupType = null;
        } else {
            groupType = in.readInt();
        }
    }

    /**
     * Reports no special contents for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getAccountId
     *
     * @return accountId
     */
    public String getAccountId() {
        return accountId;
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
     * getComId
     *
     * @return comId
     */
    public String getComId() {
        return comId;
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
     * getPhoneNumber
     *
     * @return phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * setAccountId
     *
     * @param accountId accountId
     */
    public void setAccountId(final String accountId) {
        this.accountId = accountId;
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
     * setComId
     *
     * @param comId comId
     */
    public void setComId(final String comId) {
        this.comId = comId;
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
     * setPhoneNumber
     *
     * @param phoneNumber phoneNumber
     */
    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // The four identifier strings go through MoreStrings.maskPhoneNumber, while deviceType,
        // groupId and groupType print as they are. A null accountInfo prints as null instead of
        // being dereferenced.
        return "SdkGroupRequestEntity{" +
                "accountInfo = " + (accountInfo == null ? null : accountInfo.toString()) +
                ", accountId = " + MoreStrings.maskPhoneNumber(accountId) +
                ", comId = " + MoreStrings.maskPhoneNumber(comId) +
                ", phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber) +
                ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) +
                ", deviceType = " + deviceType +
                ", groupId = " + groupId +
                ", groupType = " + groupType +
                '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Each write here must match a read in the Parcel constructor, with the same type in the
        // same position.
        dest.writeParcelable(accountInfo, flags);
        dest.writeString(accountId);
        dest.writeString(comId);
        dest.writeString(phoneNumber);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        // Presence flag for the nullable groupType. A null value writes a single 0 byte. A value
        // such as 3 writes byte 1 and then int 3, which the constructor reads back as 3.
        if (groupType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(groupType);
        }
    }
}
