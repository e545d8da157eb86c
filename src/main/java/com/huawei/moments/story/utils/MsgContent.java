package com.huawei.moments.story.utils;

/**
 * The content of an official account notification about a dynamic: which topic it concerns. It is
 * sent as JSON.
 */
public class MsgContent {
    private String topicId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
