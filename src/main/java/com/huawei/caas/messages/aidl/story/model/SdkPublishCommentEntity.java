/*
 * Holds a comment to publish and carries it between processes as an Android Parcelable: the
 * caller's account and device, a topicId, comment type and commentsUser, a nested
 * CommentInfoEntity, group ids, a commentsId, a publishType and a publishId. writeToParcel emits
 * eleven values in a fixed order, and the Parcel constructor, called from CREATOR, reads them back
 * in the same order. The nested entity and the list may be null on either side. toString masks
 * accountId, deviceId, commentsUser and publishId with MoreStrings.maskPhoneNumber and prints the
 * rest as they are.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * 评论发布实体
 *
 */
public class SdkPublishCommentEntity implements Parcelable {
    private String accountId;

    private String deviceId;

    private int deviceType;

    // 评论的story Id
    private String topicId;

    private int commentsType;

    // 评论者
    private String commentsUser;

    /**
     * Nested Parcelable; it is written with its class name, so null is allowed and comes back as
     * null.
     */
    private CommentInfoEntity commentsInfo;

    private List<String> groupIdList;

    private String commentsId;

    /**
     * Only default-constructed objects keep this 0; the Parcel constructor overwrites it with the
     * value it reads.
     */
    private int publishType = 0;

    // Story发布ID
    private String publishId;

    public SdkPublishCommentEntity() {
    }

    /**
     * Reads the eleven values in the order writeToParcel writes them; adding a field means adding
     * it at the same position in both methods.
     */
    public SdkPublishCommentEntity(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.topicId = in.readString();
        this.commentsType = in.readInt();
        this.commentsUser = in.readString();
        // writeParcelable stores the class name before the data, and this class loader is what
        // resolves that name back into a class when reading.
        this.commentsInfo = in.readParcelable(CommentInfoEntity.class.getClassLoader());
        // Returns null when the writer sent a null list, so groupIdList can be null after
        // unmarshalling.
        this.groupIdList = in.createStringArrayList();
        this.commentsId = in.readString();
        this.publishType = in.readInt();
        this.publishId = in.readString();
    }

    /**
     * Found by name by the framework when unmarshalling, so it must stay public, static and named
     * CREATOR; it delegates to the Parcel constructor.
     */
    public static final Creator<SdkPublishCommentEntity> CREATOR = new Creator<SdkPublishCommentEntity>() {
        @Override
        public SdkPublishCommentEntity createFromParcel(Parcel in) {
            return new SdkPublishCommentEntity(in);
        }

        @Override
        public SdkPublishCommentEntity[] newArray(int size) {
            return new SdkPublishCommentEntity[size];
        }
    };

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getCommentsType() {
        return commentsType;
    }

    public String getCommentsUser() {
        return commentsUser;
    }

    public CommentInfoEntity getCommentsInfo() {
        return commentsInfo;
    }

    /**
     * Returns the stored list itself, so edits made through it change what is later written.
     */
    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public String getCommentsId() {
        return commentsId;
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

    public void setCommentsType(int commentsType) {
        this.commentsType = commentsType;
    }

    public void setCommentsUser(String commentsUser) {
        this.commentsUser = commentsUser;
    }

    public void setCommentsInfo(CommentInfoEntity commentsInfo) {
        this.commentsInfo = commentsInfo;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append("SdkPublishCommentEntity").append("{");
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(this.accountId)).append(", ");
        sb.append("deviceId = ").append(MoreStrings.maskPhoneNumber(this.deviceId)).append(", ");
        sb.append("deviceType = ").append(this.deviceType).append(", ");
        sb.append("topicId = ").append(this.topicId).append(", ");
        sb.append("commentsType = ").append(this.commentsType).append(", ");
        sb.append("commentsUser = ").append(MoreStrings.maskPhoneNumber(this.commentsUser)).append(
                ", ");
        // The null check keeps toString from throwing when commentsInfo is unset; the builder then
        // prints null.
        sb.append("commentsInfo = ").append(commentsInfo == null ? null : commentsInfo.toString())
                .append(", ");
        sb.append("groupIdList = ").append(this.groupIdList).append(", ");
        sb.append("commentsId = ").append(this.commentsId).append(", ");
        sb.append("publishType = ").append(this.publishType).append(", ");
        sb.append("publishId = ").append(MoreStrings.maskPhoneNumber(this.publishId));
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.topicId);
        dest.writeInt(this.commentsType);
        dest.writeString(this.commentsUser);
        // Passes flags on, so the nested entity is written under the same flags as this one.
        dest.writeParcelable(this.commentsInfo, flags);
        dest.writeStringList(this.groupIdList);
        dest.writeString(this.commentsId);
        dest.writeInt(this.publishType);
        dest.writeString(this.publishId);
    }
}
