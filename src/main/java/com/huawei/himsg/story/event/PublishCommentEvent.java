/*
 * Immutable event carrying the publish id and topic id of a published comment; both are fixed at
 * construction.
 */
package com.huawei.himsg.story.event;

/**
 * 发布评论事件
 */
public class PublishCommentEvent {
    private final String publishId;

    private final String topicId;

    public PublishCommentEvent(String publishId, String topicId) {
        this.publishId = publishId;
        this.topicId = topicId;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getTopicId() {
        return topicId;
    }
}
