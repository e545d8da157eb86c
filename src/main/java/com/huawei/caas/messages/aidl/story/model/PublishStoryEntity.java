/*
 * Request for publishing a story or a moment, built through setters and checked by isValid before
 * use. isValid runs a fixed sequence of range and presence checks on device type, privacy policy,
 * story type, thumbnail flag, audience lists, publish type and display duration. It then hands the
 * publishId check to isValidMore. Fields such as contents, location, fileInfoList, remindUserList
 * and shareContent are carried without validation. toString routes text, location and identifiers
 * through MoreStrings helpers before printing.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * story内容
 *
 */
public class PublishStoryEntity {
    private static final String TAG = PublishStoryEntity.class.getSimpleName();

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 隐私策略
     */
    private int privatePolicy;

    /**
     * story内容
     */
    private String contents;

    /**
     * story类型
     */
    private int storyType;

    /**
     * 地理位置信息
     */
    private String location;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 媒体消息缩略图标记
     * 0 不生成，1生成
     */
    private int thumbTag = 1;

    /**
     * 提醒联系人列表
     */
    private List<String> remindUserList;

    /**
     * 可见分组列表
     */
    private List<String> groupIdList;

    /**
     * 媒体消息列表
     */
    private List<PublishFileInfoEntity> fileInfoList;

    /**
     * 发布类型
     */
    private int publishType;

    /**
     * 联系人列表
     */
    private List<String> contactsList;

    /**
     * 扩展信息
     */
    private String extrasContents;

    /**
     * 停留时间
     */
    private int displayDuration = 72;

    /**
     * story唯一 id
     */
    private String publishId;

    /**
     * 是否发送到服务器
     */
    private boolean isSendToCloud = true;

    /**
     * 分享story内容
     */
    private ShareEntity shareContent;

    /**
     * Stops at the first failing check and logs the field name. privatePolicy must fall within 0
     * to 5, so 6 and 7 are rejected; storyType must fall within 0 to 10, and thumbTag must be 0 or
     * 1. A group policy (2) needs a non-empty groupIdList, and policies 4 and 5 need a non-empty
     * contactsList; other policies ignore both lists. publishType must be 0 or 1.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        if (privatePolicy < HiStoryConstants.PRIVATE_POLICY_PUBLIC
            || privatePolicy > HiStoryConstants.PRIVATE_POLICY_EXCEPT_CONTACTS) {
            Log.e(TAG, "privatePolicy is invalid");
            return false;
        }
        // storyType uses the story content type codes TEXT (0) through SHARE_LONG_VIDEO (10); this
        // bound must move if a type is added after that one.
        if (storyType < HiStoryConstants.STORY_CONTENT_TYPE_TEXT || storyType > HiStoryConstants.STORY_CONTENT_TYPE_SHARE_LONG_VIDEO) {
            Log.e(TAG, "storyType is invalid");
            return false;
        }
        if (thumbTag < HiStoryConstants.STORY_FILE_NO_THUMB || thumbTag > HiStoryConstants.STORY_FILE_CREATE_THUMB) {
            Log.e(TAG, "thumbTag is invalid");
            return false;
        }
        // Null and empty lists are treated alike, and the ids inside are not checked.
        if (privatePolicy == HiStoryConstants.PRIVATE_POLICY_GROUP
            && (groupIdList == null || groupIdList.isEmpty())) {
            Log.e(TAG, "groupIdList is invalid");
            return false;
        }
        if (privatePolicy == HiStoryConstants.PRIVATE_POLICY_PARTIAL_CONTACTS ||
                privatePolicy == HiStoryConstants.PRIVATE_POLICY_EXCEPT_CONTACTS) {
            if (contactsList == null || contactsList.isEmpty()) {
                Log.e(TAG, "contactsList is invalid");
                return false;
            }
        }
        if (publishType < HiStoryConstants.PUBLISH_TYPE_STORY || publishType > HiStoryConstants.PUBLISH_TYPE_MOMENT) {
            Log.e(TAG, "publishType is invalid");
            return false;
        }
        // Only moments are bounded: with the default duration of 72 a moment passes, a moment set
        // to 0 or 73 fails, and a story passes with any value.
        if (publishType == HiStoryConstants.PUBLISH_TYPE_MOMENT) {
            if (displayDuration < HiStoryConstants.STATUS_DISPLAY_DURATION_MIN
                || displayDuration > HiStoryConstants.STATUS_DISPLAY_DURATION_MAX) {
                Log.e(TAG, "displayDuration is invalid");
                return false;
            }
        }

        // The publishId check sits in its own method and runs last, only after all earlier checks
        // succeed.
        if (!isValidMore()) {
            return false;
        }

        return true;
    }

    /**
     * publishId must be non-empty and at most 64 characters as counted by length(). It has no
     * default, so validation fails until it is set.
     */
    private boolean isValidMore() {
        if (TextUtils.isEmpty(publishId) || publishId.length() > HiStoryConstants.PUBLISH_ID_LENGTH) {
            Log.e(TAG, "publishId is invalid");
            return false;
        }

        return true;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getStoryType() {
        return storyType;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getThumbTag() {
        return thumbTag;
    }

    public void setThumbTag(int thumbTag) {
        this.thumbTag = thumbTag;
    }

    public List<String> getRemindUserList() {
        return remindUserList;
    }

    public void setRemindUserList(List<String> remindUserList) {
        this.remindUserList = remindUserList;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public List<PublishFileInfoEntity> getFileInfoList() {
        return fileInfoList;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list are
     * visible here.
     */
    public void setFileInfoList(List<PublishFileInfoEntity> filePathList) {
        this.fileInfoList = filePathList;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setContactsList(List<String> contactsList) {
        this.contactsList = contactsList;
    }

    public List<String> getContactsList() {
        return contactsList;
    }

    public String getExtrasContents() {
        return extrasContents;
    }

    public void setExtrasContents(String extrasContents) {
        this.extrasContents = extrasContents;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public boolean isSendToCloud() {
        return isSendToCloud;
    }

    public void setSendToCloud(boolean sendToCloud) {
        isSendToCloud = sendToCloud;
    }

    public ShareEntity getShareContent() {
        return shareContent;
    }

    public void setShareContent(ShareEntity shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // contents, location and extrasContents go through MoreStrings.toSafeString, while
        // remindUserList and publishId go through maskPhoneNumber. contactsList goes through
        // maskListString only when non-null; otherwise null is printed.
        builder.append("PublishStoryEntity{").append("deviceType = ").append(deviceType)
            .append(", privatePolicy = ").append(privatePolicy)
            .append(", contents = ").append(MoreStrings.toSafeString(contents))
            .append(", storyType = ").append(storyType)
            .append(", location = ").append(MoreStrings.toSafeString(location))
            .append(", deviceName = ").append(deviceName)
            .append(", thumbTag = ").append(thumbTag).append(", remindUserList = ")
            .append(MoreStrings.maskPhoneNumber(remindUserList == null ? null : remindUserList.toString()))
            .append(", grpIdList = ").append(groupIdList)
            .append(", filePathList").append(fileInfoList)
            .append(", publishType = ").append(publishType)
            .append(", contactsList = ").append(
                    contactsList != null ? MoreStrings.maskListString(contactsList) : null)
            .append('}')
            .append(", extrasContents = ").append(MoreStrings.toSafeString(extrasContents))
            .append(", displayDuration = ").append(displayDuration)
            .append(", publishId = ").append(MoreStrings.maskPhoneNumber(publishId))
            .append(", isSendToCloud = ").append(isSendToCloud);

        return builder.toString();
    }
}
