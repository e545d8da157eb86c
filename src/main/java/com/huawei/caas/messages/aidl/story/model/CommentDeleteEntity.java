/*
 * Plain mutable holder for a comment deletion: the acting account, mentioned accounts, comment and
 * topic ids, a publish type and target group ids. It is not Parcelable and does no validation, so
 * any field may be null or zero when read.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class CommentDeleteEntity {
    private String accountId;
    /**
     * The setters store the caller's list reference itself and the getters return it, so later
     * changes to that list show through.
     */
    private List<String> atAccountId;
    private String commentsId;
    private List<String> groupIdList;
    private int publishType;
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

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAtAccountId(List<String> atAccountId) {
        this.atAccountId = atAccountId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String toString() {
        // accountId and atAccountId go through MoreStrings helpers, while groupIdList prints
        // through its own toString.
        return "StoryEntity {accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", topicId = " + this.topicId + ", atAccountId = " + MoreStrings.maskListString(this.atAccountId) + ", commentsId = " + this.commentsId + ", publishType = " + this.publishType + ", groupIdList = " + this.groupIdList + '}';
    }
}
