/*
 * Holds one story as it comes back in a response: the author's account and device, text contents,
 * location, two time values, counters, type and policy codes, plus lists of comments, contacts,
 * group ids and story files and a share object. It is a plain mutable bean with no logic of its
 * own: each setter stores exactly the value or reference it is given and each getter hands it
 * back, so nothing is checked, copied or defaulted. Its one piece of behaviour is toString, which
 * builds a log line and routes identifying and free-text fields through MoreStrings helpers
 * instead of concatenating them raw.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * story information returned in a response
 *
 */
public class StoryInfoRespEntity {
    /**
     * createTime and currentTime are separate long values filled only through their setters; a
     * field that is never set reads as 0, like every int field here.
     */
    private long createTime;

    private long currentTime;

    private int deviceType;

    private int displayDuration;

    private int privatePolicy;

    private int publishType;

    private int remindTag;

    private int storyType;

    private int viewTimes;

    private String accountId;

    private String contents;

    private String deviceId;

    private String deviceName;

    private String extrasContents;

    private String location;

    private String topicId;

    /**
     * The four list fields and shareContent start as null and stay null until a setter runs, so
     * readers must handle null as well as empty lists.
     */
    private List<CommentsEntity> commentsList;

    private List<String> contactsList;

    private List<String> groupIdList;

    private List<StoryFileRespEntity> storyFileList;

    private ShareRespEntity shareContent;

    public String getAccountId() {
        return accountId;
    }

    /**
     * Returns the stored list reference itself, so edits made through it change this entity too;
     * the same holds for every other list getter and setter in the class.
     */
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

    public long getCurrentTime() {
        return currentTime;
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

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public int getPublishType() {
        return publishType;
    }

    public int getRemindTag() {
        return remindTag;
    }

    public ShareRespEntity getShareContent() {
        return shareContent;
    }

    public List<StoryFileRespEntity> getStoryFileList() {
        return storyFileList;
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

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setCommentsList(final List<CommentsEntity> commentsList) {
        this.commentsList = commentsList;
    }

    public void setContactsList(final List<String> contactsList) {
        this.contactsList = contactsList;
    }

    public void setContents(final String contents) {
        this.contents = contents;
    }

    public void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentTime(final long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayDuration(final int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setExtrasContents(final String extrasContents) {
        this.extrasContents = extrasContents;
    }

    public void setGroupIdList(final List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public void setPrivatePolicy(final int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setPublishType(final int publishType) {
        this.publishType = publishType;
    }

    public void setRemindTag(final int remindTag) {
        this.remindTag = remindTag;
    }

    public void setShareContent(final ShareRespEntity shareContent) {
        this.shareContent = shareContent;
    }

    public void setStoryFileList(final List<StoryFileRespEntity> storyFileList) {
        this.storyFileList = storyFileList;
    }

    public void setStoryType(final int storyType) {
        this.storyType = storyType;
    }

    public void setTopicId(final String topicId) {
        this.topicId = topicId;
    }

    public void setViewTimes(final int viewTimes) {
        this.viewTimes = viewTimes;
    }

    @Override
    public String toString() {
        // accountId and deviceId go through MoreStrings.maskPhoneNumber, while contents, location
        // and extrasContents go through MoreStrings.toSafeString; topicId, deviceName and all
        // numeric fields are printed as they are. A null list prints as "null" whether it goes
        // through the explicit null check, as groupIdList and commentsList do, or through plain
        // concatenation, as storyFileList does. A non-null list prints through its own toString,
        // so the element classes decide how each story file or comment appears.
        return "StoryInfoRespEntity{" + "topicId = " + topicId + ", accountId = " + MoreStrings.maskPhoneNumber(accountId)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType + ", groupIdList = "
                + (groupIdList == null ? null : groupIdList.toString()) + ", storyType = " + storyType
                + ", privatePolicy = " + privatePolicy + ", contents = " + MoreStrings.toSafeString(contents) + ", location = "
                + MoreStrings.toSafeString(location) + ", deviceName = " + deviceName + ", remindTag = " + remindTag
                + ", createTime = " + createTime + ", viewTimes = " + viewTimes + ", publishType = " + publishType
                + ", storyFileList = " + storyFileList + ", currentTime = " + currentTime + ", commentsList = "
                + (commentsList == null ? null : commentsList.toString()) + ", extrasContents = "
                + MoreStrings.toSafeString(extrasContents) + ", displayDuration = " + displayDuration + '}';
    }
}
