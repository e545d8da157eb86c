/*
 * Carries the view count of one story topic with its account id and publish type, read and written
 * through plain accessors that do no checks.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Story entity of the view times of a story topic
 */
public class ViewTimesEntity {
    private String accountId;
    private String topicId;
    private int viewTimes;
    private int publishType;

    public String getAccountId() {
        return accountId;
    }

    public int getPublishType() {
        return publishType;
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

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    @Override
    public String toString() {
        // Only the account id is masked, through MoreStrings.maskPhoneNumber; the topic id and
        // both counts appear as stored.
        return "ViewTimesEntity {" + "accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", topicId = "
            + topicId + ", viewTimes = " + viewTimes + ", publishType = " + publishType + "}";
    }
}
