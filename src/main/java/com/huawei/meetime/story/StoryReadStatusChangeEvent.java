/*
 * Carries topic ids copied from a set into a list, plus an account id that starts empty and can be
 * set later.
 */
package com.huawei.meetime.story;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 故事已读状态变更消息
 *
 */
public class StoryReadStatusChangeEvent {
    private final List<String> topicIdList;

    private String accountId = "";

    public StoryReadStatusChangeEvent(Set<String> set) {
        // The copy keeps the event's list independent of later changes to the caller's set; a null
        // set throws NullPointerException.
        topicIdList = new ArrayList<>(set);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<String> getTopicIdList() {
        return topicIdList;
    }
}
