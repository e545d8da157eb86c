/*
 * Mutable event naming a deleted story by account id and topic id, with a flag for archived
 * stories. It is built with the default constructor and filled through setters, so ids stay null
 * and the flag false until set.
 */
package com.huawei.himsg.story.event;

/**
 * 动态列表删除事件
 */
public class StoryDeleteEvent {
    private String accountId;

    private String topicId;

    private boolean isArchived;

    public String getAccountId() {
        return accountId;
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setIsArchived(boolean archived) {
        isArchived = archived;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
