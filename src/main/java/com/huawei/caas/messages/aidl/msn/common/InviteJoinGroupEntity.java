/*
 * Holds the data for an invitation to join a group: an account id, comId, phone number, device id
 * and device type, the target group id and type, a list of AccountInfoEntity for the group users,
 * an invitation reason, and a second AccountInfoEntity list for invalid users. It moves between
 * processes as a Parcelable. writeToParcel and the Parcel constructor handle the ten fields in the
 * same fixed order, so adding or moving a field needs the same change in both. The class does no
 * validation of its own.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * Invite join group entity
 */
public class InviteJoinGroupEntity implements Parcelable {
    private static final String TAG = InviteJoinGroupEntity.class.getSimpleName();

    public static final Creator<InviteJoinGroupEntity> CREATOR = new Creator<InviteJoinGroupEntity>() {
        @Override
        public InviteJoinGroupEntity createFromParcel(Parcel in) {
            return new InviteJoinGroupEntity(in);
        }

        @Override
        public InviteJoinGroupEntity[] newArray(int size) {
            return new InviteJoinGroupEntity[size];
        }
    };

    /**
     * A null parcel is logged and leaves every field at its default: strings and lists null,
     * deviceType and groupType 0.
     */
    public InviteJoinGroupEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        accountId = in.readString();
        comId = in.readString();
        phoneNumber = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        groupType = in.readInt();
        // Each list is rebuilt through AccountInfoEntity.CREATOR. A list written as null reads
        // back as null, and an empty list reads back as an empty one.
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        // inviteReason sits between the two lists in the parcel, so it must be read after
        // groupUserInfoList and before groupInvalidUserList to keep the stream aligned.
        inviteReason = in.readString();
        groupInvalidUserList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    private String accountId;

    private String comId;

    private String phoneNumber;

    private String deviceId;

    private int deviceType;

    private String groupId;

    /**
     * groupType is a plain int here, so unlike GroupRequestEntity it cannot be marked as absent;
     * an unset value parcels as 0.
     */
    private int groupType;

    private List<AccountInfoEntity> groupUserInfoList;

    private String inviteReason;

    private List<AccountInfoEntity> groupInvalidUserList;

    public InviteJoinGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getComId() {
        return comId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return groupInvalidUserList;
    }

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public String getInviteReason() {
        return inviteReason;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupInvalidUserList(List<AccountInfoEntity> groupInvalidUserList) {
        this.groupInvalidUserList = groupInvalidUserList;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setInviteReason(String inviteReason) {
        this.inviteReason = inviteReason;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // Account id, comId, phone number and device id all go through
        // MoreStrings.maskPhoneNumber, and the reason goes through MoreStrings.toSafeString.
        // groupId, the two ints and the lists are printed through their own string forms.
        return "InviteJoinGroupEntity{"
                + "accountId = " + MoreStrings.maskPhoneNumber(this.accountId)
                + ", comId = " + MoreStrings.maskPhoneNumber(this.comId)
                + ", phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(this.deviceId)
                + ", groupId = " + this.groupId
                + ", inviteReason = " + MoreStrings.toSafeString(this.inviteReason)
                + ", deviceType = " + this.deviceType
                + ", groupType = " + this.groupType
                + ", groupUserInfoList = " + this.groupUserInfoList
                + ", groupInvalidUserList = " + this.groupInvalidUserList
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "InviteJoinGroupEntity dest is null");
            return;
        }
        // Write order must mirror the Parcel constructor read by read: four strings, deviceType,
        // groupId, groupType, the user list, inviteReason, then the invalid-user list.
        dest.writeString(this.accountId);
        dest.writeString(this.comId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupId);
        dest.writeInt(this.groupType);
        dest.writeTypedList(this.groupUserInfoList);
        dest.writeString(this.inviteReason);
        dest.writeTypedList(this.groupInvalidUserList);
    }
}
