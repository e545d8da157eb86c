/*
 * Event describing a change in a story's publish status, carrying the new status, the final topic
 * id, a temporary topic id, the creation time and the publish entity. Every field except the retry
 * flag is fixed at construction.
 */
package com.huawei.himsg.story.event;

import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.himsg.model.story.StoryPublishStatus;

/**
 * publish story event
 */
public class PublishStoryEvent {
    /**
     * Boxed Long, so it can be null if the publisher passes none.
     */
    private final Long creationTime;
    private final PublishStoryEntity publishStoryEntity;
    private final StoryPublishStatus publishChangeEvent;
    private final String tempTopicId;
    private final String topicId;
    /**
     * The only mutable field; it starts as false and is set through setRetry after the event is
     * built.
     */
    private boolean isRetry;

    /**
     * The constructor takes the status first and the temporary topic id after the topic id; the
     * argument order differs from the field order above.
     */
    public PublishStoryEvent(StoryPublishStatus publishChangeEvent, String topicId, String tempTopicId,
                             Long creationTime, PublishStoryEntity publishStoryEntity) {
        this.publishChangeEvent = publishChangeEvent;
        this.topicId = topicId;
        this.tempTopicId = tempTopicId;
        this.creationTime = creationTime;
        this.publishStoryEntity = publishStoryEntity;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public StoryPublishStatus getPublishChangeEvent() {
        return publishChangeEvent;
    }

    public PublishStoryEntity getPublishStoryEntity() {
        return publishStoryEntity;
    }

    public String getTempTopicId() {
        return tempTopicId;
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }
}
