/*
 * Models a delete-comment request that can cross processes as a Parcelable: caller account and
 * device, topic, comment, the comment's creator, target group ids and a publish type. The Parcel
 * constructor and writeToParcel handle the same eight fields in the same order. Adding, removing
 * or reordering a field in one without the other would make every later field read the wrong
 * bytes. toString masks the phone-number-like ids for logging.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * Parcelable delete-comment request: whose comment on which topic, the groups the topic was
 * published to, and the caller's account and device, which HwStoryApi sets before sending.
 */
public class SdkDeleteCommentEntity implements Parcelable {
    /**
     * Used by the platform to rebuild instances from a parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SdkDeleteCommentEntity> CREATOR = new Parcelable.Creator<SdkDeleteCommentEntity>() {

        @Override // android.os.Parcelable.Creator
        public SdkDeleteCommentEntity createFromParcel(Parcel parcel) {
            return new SdkDeleteCommentEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkDeleteCommentEntity[] newArray(int size) {
            return new SdkDeleteCommentEntity[size];
        }
    };
    private String accountId;

    private String deviceId;

    private int deviceType;

    private String topicId;

    private String commentsId;

    private String createUserId;

    private List<String> groupIdList;

    private int publishType;

    public SdkDeleteCommentEntity() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public SdkDeleteCommentEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.topicId = parcel.readString();
        this.commentsId = parcel.readString();
        this.createUserId = parcel.readString();
        // Returns null when writeStringList was given null, so a null list survives the round
        // trip.
        this.groupIdList = parcel.createStringArrayList();
        this.publishType = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // 0, since no field holds a file descriptor.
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

    public String getTopicId() {
        return this.topicId;
    }

    public String getCommentsId() {
        return this.commentsId;
    }

    public String getCreateUserId() {
        return this.createUserId;
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public int getPublishType() {
        return this.publishType;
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

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    @Override
    public String toString() {
        // accountId, deviceId and createUserId are passed through maskPhoneNumber. topicId,
        // commentsId and groupIdList are printed as stored.
        return "SdkDeleteCommentEntity{accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", deviceId = "
            + MoreStrings.maskPhoneNumber(this.deviceId) + ", deviceType = " + this.deviceType + ", topicId = "
            + this.topicId + ", commentsId = " + this.commentsId + ", createUserId = "
            + MoreStrings.maskPhoneNumber(this.createUserId) + ", groupIdList = " + this.groupIdList
            + ", publishType = " + this.publishType + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Example: accountId, deviceId, deviceType 1 and so on up to publishType 2 are written in
        // this order, and the Parcel constructor reads back the same values in the same slots.
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.topicId);
        parcel.writeString(this.commentsId);
        parcel.writeString(this.createUserId);
        // Writes null as a marker that createStringArrayList turns back into null. An empty list
        // stays empty.
        parcel.writeStringList(this.groupIdList);
        parcel.writeInt(this.publishType);
    }
}
