/*
 * Parcelable request naming an account and device, a group id, a topic id, a fromTopicId and a
 * maxNum count. writeToParcel sends accountId, deviceId, deviceType, groupId, topicId,
 * fromTopicId, maxNum, and the Parcel constructor reads them back in that same order. The five
 * string fields may be null and round-trip as null. toString masks only accountId and deviceId,
 * through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class SdkGetGroupStoryEntity implements Parcelable {
    public static final Parcelable.Creator<SdkGetGroupStoryEntity> CREATOR = new Parcelable.Creator<SdkGetGroupStoryEntity>() {

        @Override // android.os.Parcelable.Creator
        public SdkGetGroupStoryEntity createFromParcel(Parcel parcel) {
            return new SdkGetGroupStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkGetGroupStoryEntity[] newArray(int size) {
            return new SdkGetGroupStoryEntity[size];
        }
    };
    private String accountId;

    private String deviceId;

    private int deviceType;

    /**
     * Carried independently of topicId. Nothing here checks how the two relate or whether either
     * one is set.
     */
    private String fromTopicId;

    private String groupId;

    /**
     * A plain int that defaults to 0 when never set. No range check is applied here, so a negative
     * value is parcelled as given.
     */
    private int maxNum;

    private String topicId;

    public SdkGetGroupStoryEntity() {
    }

    /**
     * The order must match writeToParcel. For instance, swapping groupId and topicId on one side
     * only would silently exchange their values, because both are strings and the read would not
     * fail.
     */
    public SdkGetGroupStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.groupId = parcel.readString();
        this.topicId = parcel.readString();
        this.fromTopicId = parcel.readString();
        this.maxNum = parcel.readInt();
    }

    @Override // android.os.Parcelable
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

    public String getFromTopicId() {
        return this.fromTopicId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public String getTopicId() {
        return this.topicId;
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

    public void setFromTopicId(String fromTopicId) {
        this.fromTopicId = fromTopicId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkGetGroupStoryEntity{accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", groupId = ");
        // groupId, topicId and fromTopicId are appended unmasked.
        sb.append(this.groupId);
        sb.append(", topicId = ");
        sb.append(this.topicId);
        sb.append(", fromTopicId = ");
        sb.append(this.fromTopicId);
        sb.append(", maxNum = ");
        sb.append(this.maxNum);
        sb.append("}");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.groupId);
        parcel.writeString(this.topicId);
        parcel.writeString(this.fromTopicId);
        parcel.writeInt(this.maxNum);
    }
}
