/*
 * Carries a request to remove members from a group across processes as a Parcelable. It holds the
 * caller's account and device fields, the group id and type, and a list of AccountInfoEntity
 * members. Callers fill it through the setters. writeToParcel flattens the fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * Sdk delete group member info
 */
public class SdkDeleteGroupMemberEntity implements Parcelable {
    /**
     * Log tag built from the class name; only writeToParcel's null guard uses it.
     */
    private static final String TAG = SdkDeleteGroupMemberEntity.class.getSimpleName();

    /**
     * Android finds this CREATOR by name when unparcelling; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<SdkDeleteGroupMemberEntity> CREATOR
            = new Parcelable.Creator<SdkDeleteGroupMemberEntity>() {
        public SdkDeleteGroupMemberEntity createFromParcel(Parcel in) {
            return new SdkDeleteGroupMemberEntity(in);
        }

        public SdkDeleteGroupMemberEntity[] newArray(int size) {
            return new SdkDeleteGroupMemberEntity[size];
        }
    };

    /**
     * Members to act on; stored and returned by reference, and null after unparcelling when the
     * writer held null.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    private int groupType;

    private String groupId;

    private int deviceType;

    private String deviceId;

    private String phoneNumber;

    private String comId;

    private String accountId;

    /**
     * Mirrors writeToParcel: four strings, deviceType, groupId, groupType, then the typed list. in
     * is dereferenced at once, so it must be non-null.
     */
    public SdkDeleteGroupMemberEntity(Parcel in) {
        this.accountId = in.readString();
        this.comId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.groupId = in.readString();
        this.groupType = in.readInt();
        this.groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    /**
     * Fields stay null or 0 until the setters fill them.
     */
    public SdkDeleteGroupMemberEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getComId() {
        return this.comId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getGroupType() {
        return this.groupType;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return this.groupUserInfoList;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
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

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The four identifiers go through maskPhoneNumber, while groupId, the ints and the member list
     * are appended as they are.
     */
    @Override
    public String toString() {
        return "SdkDeleteGroupMemberEntity{accountId = " + MoreStrings.maskPhoneNumber(this.accountId)
                + ", comId = " + MoreStrings.maskPhoneNumber(this.comId)
                + ", phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(this.deviceId)
                + ", deviceType = " + this.deviceType
                + ", groupId = " + this.groupId
                + ", groupType = " + this.groupType
                + ", groupUserInfoList = " + this.groupUserInfoList
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // On a null dest it logs and returns having written nothing, so the caller gets no
        // exception and no data.
        if (dest == null) {
            Log.e(TAG, "SdkDeleteGroupMemberEntity dest null");
            return;
        }
        dest.writeString(this.accountId);
        dest.writeString(this.comId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupId);
        dest.writeInt(this.groupType);
        // writeTypedList writes the size, or -1 for null, followed by each element's own
        // writeToParcel output. That is the layout createTypedArrayList with
        // AccountInfoEntity.CREATOR expects on the reading side.
        dest.writeTypedList(this.groupUserInfoList);
    }
}
