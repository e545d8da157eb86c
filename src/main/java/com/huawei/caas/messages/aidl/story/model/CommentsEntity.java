/*
 * Parcelable record of a single comment on a story topic. It carries the author and relay
 * accounts, the content and its type, a creation time, the comment id and type, target groups and
 * a publish id. All fields cross a Parcel in one fixed sequence followed by both the Parcel
 * constructor and writeToParcel. If either side changes alone, every later read is shifted by a
 * slot and picks up the wrong values.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class CommentsEntity implements Parcelable {
    public static final Parcelable.Creator<CommentsEntity> CREATOR = new Parcelable.Creator<CommentsEntity>() {

        @Override // android.os.Parcelable.Creator
        public CommentsEntity createFromParcel(Parcel parcel) {
            return new CommentsEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CommentsEntity[] newArray(int size) {
            return new CommentsEntity[size];
        }
    };
    private String accountId;
    private String commentsId;
    private int commentsType;
    private String contents;
    private int contentsType;
    /**
     * Stored as a long and written with writeLong; the code attaches no unit to it.
     */
    private long createTime;
    /**
     * Written with writeStringList and read back with createStringArrayList, so a null list stays
     * null and a non-null list comes back as a new ArrayList holding the same strings.
     */
    private List<String> groupIdList;
    private String publishId;
    private String relayAccountId;
    private String topicId;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public CommentsEntity() {
    }

    /**
     * Read order is accountId, topicId, contents, relayAccountId, createTime, commentsId,
     * commentsType, groupIdList, contentsType, publishId, mirroring writeToParcel below.
     */
    public CommentsEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.topicId = parcel.readString();
        this.contents = parcel.readString();
        this.relayAccountId = parcel.readString();
        this.createTime = parcel.readLong();
        this.commentsId = parcel.readString();
        this.commentsType = parcel.readInt();
        this.groupIdList = parcel.createStringArrayList();
        this.contentsType = parcel.readInt();
        this.publishId = parcel.readString();
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setRelayAccountId(String relayAccountId) {
        this.relayAccountId = relayAccountId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setCommentsType(int commentsType) {
        this.commentsType = commentsType;
    }

    /**
     * Keeps the caller's list reference, so changes made to that list after this call show up when
     * the entity is written.
     */
    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setContentsType(int contentsType) {
        this.contentsType = contentsType;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public String getContents() {
        return this.contents;
    }

    public String getRelayAccountId() {
        return this.relayAccountId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getCommentsId() {
        return this.commentsId;
    }

    public int getCommentsType() {
        return this.commentsType;
    }

    public int getContentsType() {
        return this.contentsType;
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public String getPublishId() {
        return this.publishId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.topicId);
        parcel.writeString(this.contents);
        parcel.writeString(this.relayAccountId);
        parcel.writeLong(this.createTime);
        parcel.writeString(this.commentsId);
        parcel.writeInt(this.commentsType);
        parcel.writeStringList(this.groupIdList);
        parcel.writeInt(this.contentsType);
        parcel.writeString(this.publishId);
    }

    public String toString() {
        // accountId, relayAccountId and publishId go through maskPhoneNumber and contents goes
        // through toSafeString; topicId, commentsId and groupIdList print raw.
        return "CommentsEntity{accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", topicId = " + this.topicId + ", contents = " + MoreStrings.toSafeString(this.contents) + ", relayAccountId = " + MoreStrings.maskPhoneNumber(this.relayAccountId) + ", createTime = " + this.createTime + ", commentsId = " + this.commentsId + ", commentsType = " + this.commentsType + ", groupIdList = " + this.groupIdList + ", contentsType = " + this.contentsType + ", publishId = " + MoreStrings.maskPhoneNumber(this.publishId) + '}';
    }
}
