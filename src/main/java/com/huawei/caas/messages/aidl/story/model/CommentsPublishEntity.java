/*
 * Mutable, non-Parcelable record describing a published comment event. It holds the author,
 * mentioned accounts, comment and topic ids, a creation time, an event type string, target groups,
 * a publish type and id, a status code and an isRelatedTome flag. Nothing here validates the
 * fields: the ints default to zero, the references default to null and isRelatedTome starts false.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class CommentsPublishEntity {
    private String accountId;
    private List<String> atAccountId;
    private String commentsId;
    private long createTime;
    /**
     * Any string is accepted and stored as given.
     */
    private String eventType;
    private List<String> groupIdList;
    /**
     * Set to false explicitly, so a freshly built entity reports false until setRelatedTome(true)
     * is called.
     */
    private boolean isRelatedTome = false;
    private String publishId;
    private int publishType;
    private int statusCode;
    private String topicId;

    public String getAccountId() {
        return this.accountId;
    }

    public List<String> getAtAccountId() {
        return this.atAccountId;
    }

    public String getCommentsId() {
        return this.commentsId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getEventType() {
        return this.eventType;
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public boolean isRelatedTome() {
        return this.isRelatedTome;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Both list setters keep the caller's reference rather than a copy, so later changes to the
     * list are visible through the getters.
     */
    public void setAtAccountId(List<String> atAccountId) {
        this.atAccountId = atAccountId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setRelatedTome(boolean isRelatedTome) {
        this.isRelatedTome = isRelatedTome;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String toString() {
        // accountId and publishId go through maskPhoneNumber and atAccountId goes through
        // maskListString; the remaining printed fields appear raw, in an order that differs from
        // the declarations.
        return "CommentsPublishEntity {, accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", topicId = " + this.topicId + ", atAccountId = " + MoreStrings.maskListString(this.atAccountId) + ", commentsId = " + this.commentsId + ", groupIdList = " + this.groupIdList + ", isRelatedTome = " + this.isRelatedTome + ", publishType = " + this.publishType + ", publishId = " + MoreStrings.maskPhoneNumber(this.publishId) + ", createTime = " + this.createTime + ", statusCode = " + this.statusCode + '}';
    }
}
