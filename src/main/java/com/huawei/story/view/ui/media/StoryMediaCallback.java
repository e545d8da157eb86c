package com.huawei.story.view.ui.media;

import android.graphics.drawable.Drawable;

import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;

import java.util.Optional;

/**
 * What a story media page asks of the story viewer that holds it: progress, download,
 * pause state and the pages around it.
 */
public interface StoryMediaCallback {
    /**
     * Whether the viewer starts the current story when it next resumes.
     *
     * @param startStoryOnResume true to start it on resume
     */
    void setStartStoryOnResume(boolean startStoryOnResume);

    /**
     * Asks the viewer to start the current story when it next resumes.
     */
    void setStartStoryOnResume();

    void downloadFile(StoryItem storyItem, StoryMedia storyMedia);

    /**
     * The page's media is ready; the progress may run.
     */
    void onStoryLoaded();

    void loadStoryDetails();

    /**
     * Holds the progress at the given media position until that media loads.
     *
     * @param position media position
     */
    void setMaxProgress(int position);

    boolean isStoryPaused(String topicId);

    void resumeProgress();

    void restartArchivedVideoStory();

    boolean isCurrentMedia(int currentMediaPosition);

    boolean isCurrentStoryForUser(int currentMediaPosition);

    /**
     * A drawable already decoded for the story by the wrap-around copy of its page, if any.
     *
     * @param topicId the story's topic
     * @return the drawable, or empty
     */
    Optional<Drawable> getLoadedDrawable(String topicId);
}
