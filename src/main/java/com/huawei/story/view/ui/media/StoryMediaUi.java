package com.huawei.story.view.ui.media;

import com.huawei.himsg.model.story.StoryItem;

/**
 * A page of the story viewer that shows one story media, and that the viewer plays, pauses and
 * moves through.
 */
public interface StoryMediaUi {
    /**
     * How long the page's progress animation runs, in milliseconds.
     */
    long animationDuration();

    void disableStory();

    int getMediaPosition();

    StoryItem getStoryItem();

    boolean isFakePage();

    boolean isStoryLoaded();

    boolean isVideoMedia();

    void pauseStory();

    void restartStory();

    void resumeStory();

    void setFakePage(boolean isFakePage);

    void startStory();

    void stopStory();

    void updatePosition(int position);
}
