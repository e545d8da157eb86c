/*
 * Carries a request to change a story's publish type: the account, the story's topicId and the new
 * publishType code, each set through a plain setter with no checks. toString masks accountId
 * through MoreStrings.maskPhoneNumber and prints the other two fields unchanged.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * make the specified story private
 *
 */
public class StoryMakePrivateEntity {
    private int publishType;

    private String accountId;

    private String topicId;

    public String getAccountId() {
        return accountId;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setPublishType(final int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(final String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        return "StoryMakePrivateEntity {" + ", accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", topicId = " + topicId
                + ", publishType = " + publishType + '}';
    }
}
