package com.huawei.himsg.story.event;

/**
 * story read status change event
 * The read status of a topic has changed
 *
 */
public class StoryReadStatusChangeEvent {
    /**
     * story read unread flag
     */
    boolean isStoryReadStatusChanged;

    /**
     * This is constructor method
     *
     * @param isStoryReadStatusChanged story read unread flag
     */
    public StoryReadStatusChangeEvent(boolean isStoryReadStatusChanged) {
        this.isStoryReadStatusChanged = isStoryReadStatusChanged;
    }

    /**
     * True means the read status of a topic changed and listeners should reload the story user
     * list.
     */
    public boolean getIsStoryReadStatusChanged() {
        return isStoryReadStatusChanged;
    }
}
