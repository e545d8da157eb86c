/*
 * Holds the data for agreeing to join a group and moves it across Binder as a Parcelable. The
 * parcel constructor and writeToParcel must keep the same field order: inviter account, member
 * list, phone number, device type, group id, approval type. isValid checks only device type,
 * approval type and group id. toString masks the phone number so it can be logged.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

public class AgreeToJoinGroupEntity implements Parcelable {
    /**
     * Binder uses this creator to rebuild instances, and it delegates to the parcel constructor.
     */
    public static final Parcelable.Creator<AgreeToJoinGroupEntity> CREATOR = new Parcelable.Creator<AgreeToJoinGroupEntity>() {
        @Override // android.os.Parcelable.Creator
        public AgreeToJoinGroupEntity createFromParcel(Parcel parcel) {
            return new AgreeToJoinGroupEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public AgreeToJoinGroupEntity[] newArray(int size) {
            return new AgreeToJoinGroupEntity[size];
        }
    };
    private static final String TAG = "AgreeToJoinGroupEntity";
    private int approvalType;
    private int deviceType;
    private String groupId;
    private List<AccountInfoEntity> groupUserInfoList;
    private AccountInfoEntity inviterAccountInfo;
    private String phoneNumber;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public AgreeToJoinGroupEntity() {
    }

    /**
     * The read order must stay identical to writeToParcel, because Parcel fields carry no names,
     * and a mismatch shifts every later field.
     */
    public AgreeToJoinGroupEntity(Parcel parcel) {
        this.inviterAccountInfo = (AccountInfoEntity) parcel.readParcelable(AccountInfoEntity.class.getClassLoader());
        // A list that was written as null comes back as null, not as an empty list.
        this.groupUserInfoList = parcel.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.phoneNumber = parcel.readString();
        this.deviceType = parcel.readInt();
        this.groupId = parcel.readString();
        this.approvalType = parcel.readInt();
    }

    public AccountInfoEntity getInviterAccountInfo() {
        return this.inviterAccountInfo;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return this.groupUserInfoList;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getApprovalType() {
        return this.approvalType;
    }

    public void setInviterAccountInfo(AccountInfoEntity accountInfoEntity) {
        this.inviterAccountInfo = accountInfoEntity;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    /**
     * Checks run in a fixed order, and the first failure logs and returns false. For example, a
     * valid deviceType with approvalType -1 fails on approvalType before groupId is looked at.
     * Zero is an accepted approvalType, while a null or empty groupId is rejected. The inviter,
     * the member list and the phone number are not checked.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else if (this.approvalType < 0) {
            Log.e(TAG, "approvalType is invalid");
            return false;
        } else if (!TextUtils.isEmpty(this.groupId)) {
            return true;
        } else {
            Log.e(TAG, "groupId is empty");
            return false;
        }
    }

    @Override
    public String toString() {
        AccountInfoEntity accountInfoEntity = this.inviterAccountInfo;
        // Prints "null" when there is no inviter. Only the phone number is masked; the group id
        // and the member list appear as they are.
        return "AgreeToJoinGroupEntity{inviterAccountInfo = " + (accountInfoEntity == null ? null : accountInfoEntity.toString())
                + ", groupUserInfoList = " + this.groupUserInfoList
                + ", phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber)
                + ", deviceType = " + this.deviceType
                + ", groupId = " + this.groupId
                + ", approvalType = " + this.approvalType + "}";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.inviterAccountInfo, flags);
        parcel.writeTypedList(this.groupUserInfoList);
        parcel.writeString(this.phoneNumber);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.groupId);
        parcel.writeInt(this.approvalType);
    }
}
