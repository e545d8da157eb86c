/*
 * Carries the parameters of a story delete request as a plain mutable bean: an account, a topic, a
 * list of group ids and several int codes. Setters store values without checks, so any field may
 * still be null or zero when it is read. Apart from the accessors, the only behaviour is toString,
 * which passes the account id through MoreStrings.maskPhoneNumber and prints the other fields as
 * they are.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class StoryDeleteEntity {
    private String accountId;

    private String topicId;

    /**
     * This is a list, unlike the single group id string on StoryFileRespEntity. The setter keeps
     * the caller's reference, so later changes to that list show up here too.
     */
    private List<String> groupId;

    private int publishType;

    private int privatePolicy;

    private int deleteType;

    private String eventType;

    public String getAccountId() {
        return accountId;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public String getEventType() {
        return eventType;
    }

    public List<String> getGroupId() {
        return groupId;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGroupId(List<String> groupId) {
        this.groupId = groupId;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation. Only accountId goes through a
        // MoreStrings helper before it is appended.
        return "StoryDeleteEntity {" +
                ", accountId = " + MoreStrings.maskPhoneNumber( accountId ) +
                ", topicId = " + topicId +
                ", groupId = " + groupId +
                ", publishType = " + publishType +
                ", privatePolicy = " + privatePolicy +
                ", deleteType = " + deleteType +
                ", eventType = " + eventType +
                '}';
    }
}
