package com.huawei.story.view.ui.media;

import android.graphics.drawable.Drawable;

import com.huawei.himsg.model.story.StoryItem;

import java.util.Optional;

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

    /**
     * The drawable this page has decoded for the story, when it is a wrap-around copy of it.
     *
     * @param topicId the story's topic
     * @return the drawable, or empty
     */
    Optional<Drawable> getLoadedDrawable(String topicId);

    /**
     * Sets the story, its position among the user's media and the user, before the page shows.
     */
    void initValues(StoryItem storyItem, int mediaPosition, String userId);

    void setCallback(StoryMediaCallback callback);
}
