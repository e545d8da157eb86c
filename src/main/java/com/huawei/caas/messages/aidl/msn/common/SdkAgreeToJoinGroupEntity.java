/*
 * Describes a request to accept joining a group. It carries the joining account, the inviter, a
 * list of group users, device details, the group id and an approval type. It travels between
 * processes as a Parcelable: writeToParcel emits the seven fields in a fixed order, and the Parcel
 * constructor reads them back in exactly that order, so adding or moving a field means changing
 * both together. toString gives a loggable summary in which the device id passes through
 * MoreStrings.maskPhoneNumber instead of appearing raw.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * sdk同意入群请求实体
 */
public class SdkAgreeToJoinGroupEntity implements Parcelable {
    public static final Parcelable.Creator<SdkAgreeToJoinGroupEntity> CREATOR
            = new Parcelable.Creator<SdkAgreeToJoinGroupEntity>() {
        @Override
        public SdkAgreeToJoinGroupEntity createFromParcel(Parcel source) {
            return new SdkAgreeToJoinGroupEntity(source);
        }

        @Override
        public SdkAgreeToJoinGroupEntity[] newArray(int size) {
            return new SdkAgreeToJoinGroupEntity[size];
        }
    };

    private static final String TAG = SdkAgreeToJoinGroupEntity.class.getSimpleName();

    /**
     * Account of the user joining; it may be null, which both the parcel methods and toString
     * handle.
     */
    private AccountInfoEntity accountInfo;

    private AccountInfoEntity inviterAccountInfo;

    /**
     * Kept as a typed list so it can be parceled element by element through
     * AccountInfoEntity.CREATOR.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    private String deviceId;

    private int deviceType;

    private String groupId;

    private int approvalType;

    public SdkAgreeToJoinGroupEntity() {
    }

    public SdkAgreeToJoinGroupEntity(Parcel in) {
        // A null parcel is logged and leaves every field at its default: objects null, deviceType
        // and approvalType 0.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        inviterAccountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        // createTypedArrayList builds a fresh ArrayList through AccountInfoEntity.CREATOR; a list
        // written as null is read back as null.
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        approvalType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public int getApprovalType() {
        return approvalType;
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

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfoEntity) {
        this.accountInfo = accountInfoEntity;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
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

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setInviterAccountInfo(AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
    }

    @Override
    public String toString() {
        // Null account fields print as "null" through the ternaries, and a null list prints as
        // "null" through string concatenation.
        return "SdkAgreeToJoinGroupEntity{" + "accountInfo = " + (accountInfo == null ? null :
                accountInfo.toString()) + ", inviterAccountInfo = " + (inviterAccountInfo == null ? null :
                inviterAccountInfo.toString()) + ", groupUserInfoList = " + groupUserInfoList +
                ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType + ", groupId = " +
                groupId + ", approvalType = " + approvalType + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "SdkAgreeToJoinGroupEntity dest is null");
            return;
        }
        dest.writeParcelable(accountInfo, flags);
        dest.writeParcelable(inviterAccountInfo, flags);
        // writeTypedList writes the size and then each element without class names, which is why
        // the reader must use createTypedArrayList with the matching CREATOR.
        dest.writeTypedList(groupUserInfoList);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeInt(approvalType);
    }
}
