/*
 * Holds the data for removing members from a group and parcels it for Binder. The fields are the
 * phone number, device type, group id, group type and the list of members to remove. isValid
 * accepts only a valid device type, a non-empty group id and a groupType from 0 to 9. The parcel
 * constructor and writeToParcel share one field order, and both return early on a null parcel.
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

public class DeleteGroupMemberEntity implements Parcelable {
    public static final Parcelable.Creator<DeleteGroupMemberEntity> CREATOR = new Parcelable.Creator<DeleteGroupMemberEntity>() {
        @Override // android.os.Parcelable.Creator
        public DeleteGroupMemberEntity createFromParcel(Parcel parcel) {
            return new DeleteGroupMemberEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DeleteGroupMemberEntity[] newArray(int size) {
            return new DeleteGroupMemberEntity[size];
        }
    };
    private static final String TAG = "DeleteGroupMemberEntity";
    private int deviceType;
    private String groupId;
    private List<AccountInfoEntity> groupUserInfoList;
    private int groupType;
    private String phoneNumber;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public DeleteGroupMemberEntity() {
    }

    /**
     * A null parcel is logged, and all fields stay null or zero.
     */
    public DeleteGroupMemberEntity(Parcel parcel) {
        if (parcel == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.phoneNumber = parcel.readString();
        this.deviceType = parcel.readInt();
        this.groupId = parcel.readString();
        this.groupType = parcel.readInt();
        // The member list is read last. It is null if a null list was written.
        this.groupUserInfoList = parcel.createTypedArrayList(AccountInfoEntity.CREATOR);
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

    public int getGroupType() {
        return this.groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return this.groupUserInfoList;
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

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    /**
     * Checks run in order: device type, group id, group type. The group type must be between 0 and
     * 9 inclusive, so 9 passes while 10 or -1 logs "groupType is invalid" and fails. An empty or
     * null member list is not rejected.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else if (TextUtils.isEmpty(this.groupId)) {
            Log.e(TAG, "groupId is invalid");
            return false;
        } else {
            int groupType = this.groupType;
            if (groupType >= 0 && groupType <= 9) {
                return true;
            }
            Log.e(TAG, "groupType is invalid");
            return false;
        }
    }

    @Override
    public String toString() {
        // Only the phone number is masked. The member list is printed through its own toString.
        return "DeleteGroupMemberEntity{phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber) + ", deviceType = "
                + this.deviceType + ", groupId = " + this.groupId + ", groupType = " + this.groupType
                + ", groupUserInfoList = " + this.groupUserInfoList + "}";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Returns without writing when the destination is null.
        if (parcel == null) {
            Log.e(TAG, "DeleteGroupMemberEntity dest is null");
            return;
        }
        // Writes in the order the parcel constructor reads, with the typed list last.
        parcel.writeString(this.phoneNumber);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.groupId);
        parcel.writeInt(this.groupType);
        parcel.writeTypedList(this.groupUserInfoList);
    }
}
