/*
 * Carries a group-member notification across processes as a Parcelable. It holds account and
 * device fields, two nicknames, the group id, a notify policy, type and content, and a list of
 * ReceiverListEntity entries. Its field order differs from the request entities in this package:
 * deviceId and deviceType come right after accountId, and there is no comId. writeToParcel
 * flattens the fields, and the Parcel constructor, reached through CREATOR, reads them back in
 * that order.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.ReceiverListEntity;

import java.util.List;

/**
 * Sdk group member notify entity
 */
public class SdkGroupMemberNotifyEntity implements Parcelable {
    /**
     * Android finds this CREATOR by name; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SdkGroupMemberNotifyEntity> CREATOR
            = new Parcelable.Creator<SdkGroupMemberNotifyEntity>() {
        public SdkGroupMemberNotifyEntity createFromParcel(Parcel in) {
            return new SdkGroupMemberNotifyEntity(in);
        }

        public SdkGroupMemberNotifyEntity[] newArray(int size) {
            return new SdkGroupMemberNotifyEntity[size];
        }
    };

    /**
     * ReceiverListEntity list rebuilt through ReceiverListEntity.CREATOR; a null list stays null
     * across the parcel.
     */
    private List<ReceiverListEntity> receiverList;

    private String groupNickName;

    private String groupId;

    /**
     * notifyPolicy and notifyType are plain ints carried as given; this class gives no meaning to
     * their values and checks no range.
     */
    private int notifyPolicy;

    private String phoneNumber;

    private String userNickName;

    /**
     * methodHash is carried and printed as an opaque string; this class never computes or checks
     * it.
     */
    private String methodHash;

    private int deviceType;

    private String deviceId;

    private String accountId;

    private int notifyType;

    private String notifyContent;

    /**
     * Fields start null or 0 until the setters fill them.
     */
    public SdkGroupMemberNotifyEntity() {}

    /**
     * Reads twelve values in the order writeToParcel writes them; in is dereferenced at once, so
     * it must be non-null.
     */
    public SdkGroupMemberNotifyEntity(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        // Several adjacent fields are strings, so a mismatched order would not fail: swapping
        // methodHash and phoneNumber on one side alone would hand each value to the other field.
        this.methodHash = in.readString();
        this.phoneNumber = in.readString();
        this.userNickName = in.readString();
        this.groupNickName = in.readString();
        this.groupId = in.readString();
        this.notifyPolicy = in.readInt();
        // The list sits between two ints and its size prefix is read here. An ordering slip
        // earlier in the stream could make notifyPolicy's int be taken as a list length.
        this.receiverList = in.createTypedArrayList(ReceiverListEntity.CREATOR);
        this.notifyType = in.readInt();
        this.notifyContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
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

    public String getGroupNickName() {
        return this.groupNickName;
    }

    public String getMethodHash() {
        return this.methodHash;
    }

    public String getNotifyContent() {
        return this.notifyContent;
    }

    public int getNotifyPolicy() {
        return this.notifyPolicy;
    }

    public int getNotifyType() {
        return this.notifyType;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so caller edits reach this entity.
     */
    public List<ReceiverListEntity> getReceiverList() {
        return this.receiverList;
    }

    public String getUserNickName() {
        return this.userNickName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setMethodHash(String methodHash) {
        this.methodHash = methodHash;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public void setNotifyPolicy(int notifyPolicy) {
        this.notifyPolicy = notifyPolicy;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReceiverList(List<ReceiverListEntity> receiverList) {
        this.receiverList = receiverList;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * Identifiers go through maskPhoneNumber and nicknames and content through toSafeString, while
     * groupId, methodHash and the ints are appended as they are.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkGroupMemberNotifyEntity{");
        sb.append("accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", userNickName = ");
        sb.append(MoreStrings.toSafeString(this.userNickName));
        sb.append(", groupId = ");
        sb.append(this.groupId);
        sb.append(", groupNickName = ");
        sb.append(MoreStrings.toSafeString(this.groupNickName));
        sb.append(", methodHash = ");
        sb.append(this.methodHash);
        sb.append(", phoneNumber = ");
        sb.append(MoreStrings.maskPhoneNumber(this.phoneNumber));
        sb.append(", notifyPolicy = ");
        sb.append(this.notifyPolicy);
        sb.append(", receiverList = ");
        // A null receiverList prints as null; otherwise each entry's own toString supplies the
        // text.
        sb.append(this.receiverList == null ? null : this.receiverList.toString());
        sb.append(", notifyType = ");
        sb.append(this.notifyType);
        sb.append(", notifyContent = ");
        sb.append(MoreStrings.toSafeString(this.notifyContent));
        sb.append('}');
        return sb.toString();
    }

    /**
     * Writes in the constructor's order, and flags are not consulted. Adding a field means
     * appending it in both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.methodHash);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.userNickName);
        dest.writeString(this.groupNickName);
        dest.writeString(this.groupId);
        dest.writeInt(this.notifyPolicy);
        dest.writeTypedList(this.receiverList);
        dest.writeInt(this.notifyType);
        dest.writeString(this.notifyContent);
    }
}
