/*
 * Bundles everything about one published story: topic, account and device ids, type and policy
 * codes, the key and text, location, creation time, group and contact lists, output file info,
 * comments, view count and an optional SDK share entity. It crosses processes as an Android
 * Parcelable: writeToParcel writes all 21 fields in one fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that order. Other code only sets and gets the
 * fields. toString prints a subset, passing the account id, device id and key through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

public class StoryInfoEntity implements Parcelable {
    /**
     * The Parcel framework calls this to rebuild single instances and arrays from a parcel written
     * by writeToParcel.
     */
    public static final Parcelable.Creator<StoryInfoEntity> CREATOR = new Creator<StoryInfoEntity>() {
        @Override
        public StoryInfoEntity createFromParcel(Parcel in) {
            return new StoryInfoEntity(in);
        }

        @Override
        public StoryInfoEntity[] newArray(int size) {
            return new StoryInfoEntity[size];
        }
    };

    private String topicId;

    private String accountId;

    private String deviceId;

    private int deviceType;

    private int storyType;

    private int privatePolicy;

    private String aesKey;

    private String contents;

    private String location;

    private String deviceName;

    private int remindTag;

    private long createTime;

    /**
     * Set and returned by reference, so a caller that changes the returned list changes this
     * entity's list; the same holds for the other list fields.
     */
    private List<String> groupIdList;

    private List<OutputFileInfoEntity> outputFileInfoList;

    private int viewTimes;

    private int publishType;

    private List<CommentsEntity> commentsList;

    /**
     * May be null. writeParcelable and readParcelable carry a null through the parcel and return
     * it as null.
     */
    private SdkShareEntity shareContent;

    private String extrasContents;

    private int displayDuration;

    private List<String> contactsList;

    public StoryInfoEntity() {
    }

    /**
     * The reads mirror writeToParcel one for one. Strings use readString, ints use readInt, the
     * time uses readLong, string lists use createStringArrayList, and typed lists use the element
     * type's CREATOR. deviceId and deviceType come last, although they are declared near the top,
     * because that is where writeToParcel puts them. A new field must go at the same position on
     * both sides.
     */
    public StoryInfoEntity(Parcel in) {
        topicId = in.readString();
        accountId = in.readString();
        storyType = in.readInt();
        privatePolicy = in.readInt();
        aesKey = in.readString();
        contents = in.readString();
        location = in.readString();
        deviceName = in.readString();
        remindTag = in.readInt();
        createTime = in.readLong();
        // createStringArrayList returns null when a null list was written, so groupIdList and
        // contactsList can still be null after a round trip.
        groupIdList = in.createStringArrayList();
        // Each element is built through OutputFileInfoEntity.CREATOR. A null list written by
        // writeTypedList reads back as null.
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
        viewTimes = in.readInt();
        publishType = in.readInt();
        commentsList = in.createTypedArrayList(CommentsEntity.CREATOR);
        // The SdkShareEntity class loader is passed so the parcel can load the class named in the
        // stream when it rebuilds shareContent.
        shareContent = in.readParcelable(SdkShareEntity.class.getClassLoader());
        extrasContents = in.readString();
        displayDuration = in.readInt();
        contactsList = in.createStringArrayList();
        // Read after contactsList to match the two trailing writes in writeToParcel.
        deviceId = in.readString();
        deviceType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the sequence the Parcel constructor reads them. Any reordering
     * here must be repeated there, or every later field is read at the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(accountId);
        dest.writeInt(storyType);
        dest.writeInt(privatePolicy);
        dest.writeString(aesKey);
        dest.writeString(contents);
        dest.writeString(location);
        dest.writeString(deviceName);
        dest.writeInt(remindTag);
        dest.writeLong(createTime);
        dest.writeStringList(groupIdList);
        dest.writeTypedList(outputFileInfoList);
        dest.writeInt(viewTimes);
        dest.writeInt(publishType);
        dest.writeTypedList(commentsList);
        // The caller's flags are forwarded unchanged, so the nested share entity is written with
        // the same write context.
        dest.writeParcelable(shareContent, flags);
        dest.writeString(extrasContents);
        dest.writeInt(displayDuration);
        dest.writeStringList(contactsList);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public List<CommentsEntity> getCommentsList() {
        return commentsList;
    }

    public List<String> getContactsList() {
        return contactsList;
    }

    public String getContents() {
        return contents;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public String getExtrasContents() {
        return extrasContents;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public String getLocation() {
        return location;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public int getPublishType() {
        return publishType;
    }

    public int getRemindTag() {
        return remindTag;
    }

    public SdkShareEntity getShareContent() {
        return shareContent;
    }

    public int getStoryType() {
        return storyType;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setCommentsList(List<CommentsEntity> commentsList) {
        this.commentsList = commentsList;
    }

    public void setContactsList(List<String> contactsList) {
        this.contactsList = contactsList;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setExtrasContents(String extrasContents) {
        this.extrasContents = extrasContents;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setRemindTag(int remindTag) {
        this.remindTag = remindTag;
    }

    public void setShareContent(SdkShareEntity shareContent) {
        this.shareContent = shareContent;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    @Override
    public String toString() {
        // shareContent and contactsList are left out. outputFileInfoList is concatenated directly,
        // which prints "null" for null, while groupIdList and commentsList are null-checked first.
        // contents, location and extrasContents go through MoreStrings.toSafeString, and
        // accountId, deviceId and aesKey go through MoreStrings.maskPhoneNumber.
        return "StoryInfoEntity{" +
                "topicId = " + topicId +
                ", accountId = " + MoreStrings.maskPhoneNumber( accountId ) +
                ", deviceId = " + MoreStrings.maskPhoneNumber( deviceId ) +
                ", deviceType = " + deviceType +
                ", storyType = " + storyType +
                ", privatePolicy = " + privatePolicy +
                ", aeskey = " + MoreStrings.maskPhoneNumber( aesKey ) +
                ", contents = " + MoreStrings.toSafeString( contents ) +
                ", location = " + MoreStrings.toSafeString( location ) +
                ", deviceName = " + deviceName +
                ", remindTag = " + remindTag +
                ", createTime = " + createTime +
                ", groupIdList = " + (groupIdList == null ? null : groupIdList.toString()) +
                ", outputFileInfoList = " + outputFileInfoList +
                ", viewTimes = " + viewTimes +
                ", publishType = " + publishType +
                ", commentsList = " + (commentsList == null ? null : commentsList.toString()) +
                ", extraContents = " + MoreStrings.toSafeString( extrasContents ) +
                ", displayDuration = " + displayDuration +
                '}';
    }
}
