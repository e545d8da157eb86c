/*
 * Parcelable request holding account and device identity, a list of topic id strings and a publish
 * type. The Parcel constructor reads accountId, deviceId, deviceType, topicIdList, publishType in
 * the same order that writeToParcel writes them. Reordering one side breaks every later field.
 * toString passes only the two ids through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class SdkGetGroupCommentEntity implements Parcelable {
    public static final Parcelable.Creator<SdkGetGroupCommentEntity> CREATOR = new Parcelable.Creator<SdkGetGroupCommentEntity>() {

        @Override // android.os.Parcelable.Creator
        public SdkGetGroupCommentEntity createFromParcel(Parcel parcel) {
            return new SdkGetGroupCommentEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkGetGroupCommentEntity[] newArray(int size) {
            return new SdkGetGroupCommentEntity[size];
        }
    };
    private String accountId;

    private String deviceId;

    private int deviceType;

    private int publishType;

    /**
     * Stored by reference: setTopicIdList keeps the caller's list, so later changes to that list
     * show up in getTopicIdList and in what gets parcelled.
     */
    private List<String> topicIdList;

    public SdkGetGroupCommentEntity() {
    }

    public SdkGetGroupCommentEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        // createStringArrayList returns null when writeStringList was given null, and an empty
        // list when it was given an empty one.
        this.topicIdList = parcel.createStringArrayList();
        this.publishType = parcel.readInt();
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

    public int getPublishType() {
        return this.publishType;
    }

    public List<String> getTopicIdList() {
        return this.topicIdList;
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

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkGetGroupCommentEntity{");
        sb.append("accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", topicIdList = ");
        List<String> topicIds = this.topicIdList;
        // Topic ids are printed unmasked. The null check avoids calling toString on a null list,
        // and "null" is appended instead.
        sb.append(topicIds == null ? null : topicIds.toString());
        sb.append(", publishType = ");
        sb.append(this.publishType);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeStringList(this.topicIdList);
        parcel.writeInt(this.publishType);
    }
}
