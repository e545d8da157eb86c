/*
 * Holds a viewer page at its position while the story's first media is fetched again. Each time
 * the page becomes current (onResume after stopStory), or is restarted, startStory sets the
 * callback's maximum progress to this position and asks for the download. isStoryLoaded is false
 * throughout, so the page never claims loaded media. disableStory is the only call that reports
 * onStoryLoaded, and only on a resumed page that is not fake. Pause, resume and drawable reuse do
 * nothing, and the user id passed to initValues is not kept.
 */
package com.huawei.story.view.ui.media;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.story.R;

import java.util.Optional;

/**
 * A page of the story viewer for a story whose media is still to be downloaded (a retry): it
 * shows the loading view, asks the viewer to download the media when it becomes current, and
 * holds the progress there. The viewer replaces the page once the story's type changes.
 */
public class StoryLoadingFragment extends Fragment implements StoryMediaUi {
    /**
     * Length of the progress animation reported to the viewer: 10,000 ms.
     */
    private static final long DEFAULT_ANIMATION_DURATION_MS = 10000L;

    private StoryMediaCallback mCallback;

    private StoryItem mStoryItem;

    private int mMediaPosition;

    /**
     * True from onResume until stopStory, so startStory runs once each time the page becomes
     * current.
     */
    private boolean mIsCurrentMedia;

    private boolean mIsFakePage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.st_view_story_loading_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsCurrentMedia) {
            mIsCurrentMedia = true;
            startStory();
        }
    }

    @Override
    public long animationDuration() {
        return DEFAULT_ANIMATION_DURATION_MS;
    }

    @Override
    public void disableStory() {
        // Lets the viewer move past a story that cannot load, but only while this page is resumed
        // and is not a fake page.
        if (mCallback != null && !mIsFakePage && isResumed()) {
            mCallback.onStoryLoaded();
        }
    }

    @Override
    public Optional<Drawable> getLoadedDrawable(String topicId) {
        return Optional.empty();
    }

    @Override
    public int getMediaPosition() {
        return 0;
    }

    @Override
    public StoryItem getStoryItem() {
        return mStoryItem;
    }

    @Override
    public void initValues(StoryItem storyItem, int mediaPosition, String userId) {
        mStoryItem = storyItem;
        mMediaPosition = mediaPosition;
    }

    @Override
    public boolean isFakePage() {
        return mIsFakePage;
    }

    @Override
    public boolean isStoryLoaded() {
        return false;
    }

    @Override
    public boolean isVideoMedia() {
        return false;
    }

    @Override
    public void pauseStory() {
    }

    @Override
    public void restartStory() {
        // isStoryLoaded is false here, so a restart just repeats the hold and the download
        // request.
        startStory();
    }

    @Override
    public void resumeStory() {
    }

    @Override
    public void setCallback(StoryMediaCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setFakePage(boolean isFakePage) {
        mIsFakePage = isFakePage;
    }

    /**
     * Holds the progress at this media and asks for its download again.
     */
    @Override
    public void startStory() {
        // A fake page, or one missing its callback or story item, asks for nothing.
        if (mIsFakePage || mCallback == null || mStoryItem == null) {
            return;
        }
        mCallback.setMaxProgress(mMediaPosition);
        // Nothing is downloaded when the media list has no first entry, but the progress is still
        // held.
        CollectionHelper.getValueFromList(mStoryItem.getMediaList(), 0)
                .ifPresent(media -> mCallback.downloadFile(mStoryItem, media));
    }

    @Override
    public void stopStory() {
        mIsCurrentMedia = false;
    }

    @Override
    public void updatePosition(int position) {
        mMediaPosition = position;
    }
}
