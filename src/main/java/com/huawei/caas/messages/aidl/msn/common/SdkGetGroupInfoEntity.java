/*
 * Carries a group-info lookup request across processes as a Parcelable. It holds the caller's
 * account and device fields plus two ways of naming groups: a typed list of GroupIdEntity and a
 * plain list of group id strings. writeToParcel flattens the fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. Both methods log and stop when given
 * a null Parcel.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * Sdk get group info
 */
public class SdkGetGroupInfoEntity implements Parcelable {
    /**
     * Log tag from the class name, used by both null guards.
     */
    private static final String TAG = SdkGetGroupInfoEntity.class.getSimpleName();

    public static final Parcelable.Creator<SdkGetGroupInfoEntity> CREATOR
            = new Parcelable.Creator<SdkGetGroupInfoEntity>() {
        public SdkGetGroupInfoEntity createFromParcel(Parcel in) {
            return new SdkGetGroupInfoEntity(in);
        }

        public SdkGetGroupInfoEntity[] newArray(int size) {
            return new SdkGetGroupInfoEntity[size];
        }
    };

    /**
     * Written with writeStringList and read with createStringArrayList, so a null list stays null
     * across the parcel.
     */
    private List<String> groupIdList;

    /**
     * Rebuilt through GroupIdEntity.CREATOR, so each element's own parcel layout must stay in step
     * with that class.
     */
    private List<GroupIdEntity> groupInfoList;

    private int deviceType;

    private String deviceId;

    private String phoneNumber;

    private String comId;

    private String accountId;

    /**
     * With a null in it logs and returns early, leaving the strings and lists null and deviceType
     * 0, the same state as the no-argument constructor.
     */
    public SdkGetGroupInfoEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.accountId = in.readString();
        this.comId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        // groupInfoList is read before groupIdList because writeToParcel writes it first. Swapping
        // the order on only one side would make createStringArrayList read the typed list's bytes.
        this.groupInfoList = in.createTypedArrayList(GroupIdEntity.CREATOR);
        this.groupIdList = in.createStringArrayList();
    }

    public SdkGetGroupInfoEntity() {}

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

    /**
     * Returns the stored list itself, so edits by the caller change this entity.
     */
    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public List<GroupIdEntity> getGroupInfoList() {
        return this.groupInfoList;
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

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setGroupInfoList(List<GroupIdEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkGetGroupInfoEntity{");
        sb.append("deviceId = ");
        // deviceId and the other identifiers pass through maskPhoneNumber before being appended.
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", comId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.comId));
        sb.append(", phoneNumber = ");
        sb.append(MoreStrings.maskPhoneNumber(this.phoneNumber));
        sb.append(", groupInfoList = ");
        // Lists are appended through their toString, so each element's own toString decides what
        // member data appears here.
        sb.append(this.groupInfoList);
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", groupIdList = ");
        sb.append(this.groupIdList == null ? null : this.groupIdList.toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Logs and returns with nothing written when dest is null.
        if (dest == null) {
            Log.e(TAG, "SdkGetGroupInfoEntity dest is null");
            return;
        }
        dest.writeString(this.accountId);
        dest.writeString(this.comId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeTypedList(this.groupInfoList);
        dest.writeStringList(this.groupIdList);
    }
}
