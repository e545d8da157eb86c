/*
 * Holds the data of a story publish: account and device, device type, group ids, publish type,
 * privacy policy and display duration, alongside publishId, statusCode and createTime. Values are
 * only set and read through the accessors and nothing is validated, so int and long fields left
 * unset read as 0 and object fields as null. toString builds a single log line covering all eleven
 * fields.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * publish the moment and store the response information.
 *
 */
public class StoryPublishEntity {
    private int deviceType;

    private int displayDuration;

    private int privatePolicy;

    private int publishType;

    private int statusCode;

    private long createTime;

    private String accountId;

    private String deviceId;

    private String publishId;

    private String topicId;

    /**
     * groupId holds a list rather than a single id; the reference is stored and returned exactly
     * as given.
     */
    private List<String> groupId;

    public String getAccountId() {
        return accountId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public List<String> getGroupId() {
        return groupId;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public String getPublishId() {
        return publishId;
    }

    public int getPublishType() {
        return publishType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayDuration(final int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setGroupId(final List<String> groupId) {
        this.groupId = groupId;
    }

    public void setPrivatePolicy(final int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setPublishId(final String publishId) {
        this.publishId = publishId;
    }

    public void setPublishType(final int publishType) {
        this.publishType = publishType;
    }

    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTopicId(final String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        // accountId, deviceId and publishId are passed through MoreStrings.maskPhoneNumber;
        // topicId and the groupId list appear unchanged, the list through its own toString or as
        // "null". The numeric fields are printed as plain numbers.
        return "StoryPublishEntity {" + ", accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", topicId = " + topicId
                + ", groupId = " + groupId + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
                + deviceType + ", publishType = " + publishType + ", privatePolicy = " + privatePolicy
                + ", createTime = " + createTime + ", displayDuration = " + displayDuration + ", publishId = "
                + MoreStrings.maskPhoneNumber(publishId) + ", statusCode = " + statusCode;
    }
}
