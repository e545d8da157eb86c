/*
 * Shows the first media of a story as a picture inside a viewer page, and tells a
 * StoryMediaCallback when its progress may run. initValues and setCallback have to come before
 * onViewCreated: that is the one place loadImage is called, and loadImage does nothing without a
 * story item and a callback. loadImage sets the flags mIsStoryExpired and mImageAvailable.
 * startStory, run from onResume once each time the page becomes current, reads those flags to
 * choose onStoryLoaded, setMaxProgress or a deferred start. A fake page never drives the progress,
 * and it is the only kind that hands its decoded drawable to the callback for reuse.
 */
package com.huawei.story.view.ui.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.story.R;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

/**
 * A page of the story viewer that shows a picture story. The picture is shown for a fixed time;
 * a picture not yet on the device is downloaded first, and an expired story shows the expired
 * view instead.
 */
public class ImageMediaFragment extends Fragment implements StoryMediaUi {
    private static final String TAG = ImageMediaFragment.class.getSimpleName();

    /**
     * How long a picture story shows, in milliseconds.
     */
    private static final long IMAGE_ANIMATION_DURATION_MS = 5000L;

    /**
     * Taken in onCreate and used as the context for the Glide load.
     */
    private Context mContext;

    private StoryMediaCallback mCallback;

    private StoryItem mStoryItem;

    /**
     * Passed with the story to StoryUtils.isStoryExpired and kept only for that check.
     */
    private String mUserId;

    /**
     * This page's position among the user's media, handed to the callback's setMaxProgress,
     * isCurrentMedia and isCurrentStoryForUser; updatePosition can move it after initValues.
     */
    private int mMediaPosition;

    private ImageView mImageView;

    private View mStoryLoadingView;

    private View mExpiredView;

    /**
     * Set true by loadImage once the media path is a valid local one, and never reset in this
     * class; together with mIsStoryExpired it makes up isStoryLoaded.
     */
    private boolean mImageAvailable;

    /**
     * Set by loadImage when StoryUtils reports the story expired, or by disableStory; startStory
     * then reports the story loaded at once, without a picture.
     */
    private boolean mIsStoryExpired;

    /**
     * True from the first onResume until stopStory, so a resume while already current does not
     * call startStory again.
     */
    private boolean mIsCurrentMedia;

    private boolean mIsFakePage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.st_view_image_story_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.st_view_media_image_view);
        mStoryLoadingView = view.findViewById(R.id.st_view_loading_layout);
        mExpiredView = view.findViewById(R.id.st_view_expired_layout);
        // Runs after the three views are found, because loadImage changes the loading and expired
        // views' visibility.
        loadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started once per time the page becomes current; stopStory clears the flag.
        if (!mIsCurrentMedia) {
            mIsCurrentMedia = true;
            startStory();
        }
    }

    @Override
    public long animationDuration() {
        return IMAGE_ANIMATION_DURATION_MS;
    }

    @Override
    public void disableStory() {
        // The flag is set before the view check, so a call before onViewCreated still makes a
        // later startStory report the story loaded.
        mIsStoryExpired = true;
        if (mExpiredView != null) {
            mExpiredView.setVisibility(View.VISIBLE);
        }
        // A fake page, a page without a callback, or one whose picture is already available leaves
        // the progress as it is.
        if (mCallback == null || mIsFakePage || mImageAvailable) {
            return;
        }
        // The picture never arrived: the story counts as loaded now, or when this page resumes.
        if (isResumed()) {
            mCallback.onStoryLoaded();
        } else if (mCallback.isCurrentMedia(mMediaPosition)) {
            // Not resumed but current: the viewer is asked to start the story on its next resume
            // instead.
            mCallback.setStartStoryOnResume(true);
        }
    }

    @Override
    public Optional<Drawable> getLoadedDrawable(String topicId) {
        // Only a wrap-around copy of the same story hands out its decoded picture.
        if (mImageView == null || mStoryItem == null || !mIsFakePage
                || !TextUtils.equals(mStoryItem.getTopicId(), topicId)) {
            return Optional.empty();
        }
        // Empty while the view holds no drawable; during a Glide load the black placeholder may be
        // handed out, which setLoadedDrawable then refuses by its size check.
        return Optional.ofNullable(mImageView.getDrawable());
    }

    /**
     * A picture has no playback position.
     */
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
        mUserId = userId;
    }

    @Override
    public boolean isFakePage() {
        return mIsFakePage;
    }

    @Override
    public boolean isStoryLoaded() {
        return mImageAvailable || mIsStoryExpired;
    }

    @Override
    public boolean isVideoMedia() {
        return false;
    }

    /**
     * A picture has nothing to pause; the viewer holds its progress.
     */
    @Override
    public void pauseStory() {
        LogUtils.debug(TAG, "pauseStory");
    }

    @Override
    public void restartStory() {
        // Only a page whose picture is ready or whose story expired reports loaded again; one
        // still downloading stays held.
        if (mCallback != null && isStoryLoaded()) {
            mCallback.onStoryLoaded();
        }
    }

    @Override
    public void resumeStory() {
        // Called whatever the load state is; the callback alone decides whether the progress goes
        // on.
        if (mCallback != null) {
            mCallback.resumeProgress();
        }
    }

    @Override
    public void setCallback(StoryMediaCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setFakePage(boolean isFakePage) {
        mIsFakePage = isFakePage;
    }

    @Override
    public void startStory() {
        // The expiry test comes before the availability test, so an expired story counts as loaded
        // even with no picture.
        if (mIsFakePage || mCallback == null || mStoryItem == null) {
            return;
        }
        if (mIsStoryExpired) {
            mCallback.onStoryLoaded();
            return;
        }
        if (!mImageAvailable) {
            // While the picture downloads, the progress is held at this media.
            mCallback.setMaxProgress(mMediaPosition);
            return;
        }
        // The picture is ready but the viewer is paused on this topic, so the start waits for the
        // viewer's resume instead of running the progress now.
        if (mCallback.isStoryPaused(mStoryItem.getTopicId())) {
            mCallback.setStartStoryOnResume();
        } else {
            mCallback.onStoryLoaded();
        }
    }

    @Override
    public void stopStory() {
        // Lets the next onResume start the story again.
        mIsCurrentMedia = false;
    }

    @Override
    public void updatePosition(int position) {
        mMediaPosition = position;
    }

    /**
     * Only index 0 of the media list is used; a null story gives empty.
     */
    private Optional<StoryMedia> getStoryMedia() {
        return mStoryItem == null ? Optional.empty()
                : CollectionHelper.getValueFromList(mStoryItem.getMediaList(), 0);
    }

    private void loadImage() {
        if (mStoryItem == null || mCallback == null) {
            return;
        }
        // Tested before the media path, so an expired story never triggers a download and keeps
        // mImageAvailable false.
        if (StoryUtils.isStoryExpired(mStoryItem, mUserId)) {
            mIsStoryExpired = true;
            mExpiredView.setVisibility(View.VISIBLE);
            return;
        }
        getStoryMedia().ifPresent(media -> {
            String path = media.getMediaPath();
            // A path that is not a valid local file is downloaded through the callback;
            // mImageAvailable stays false, so startStory holds the progress at this position
            // meanwhile.
            if (!CommonUtils.isValidLocalPath(path)) {
                mCallback.downloadFile(mStoryItem, media);
                mStoryLoadingView.setVisibility(View.VISIBLE);
                return;
            }
            mImageAvailable = true;
            mStoryLoadingView.setVisibility(View.GONE);
            // A usable drawable from the wrap-around copy is shown as it is; otherwise Glide loads
            // the file with all disk caching, a black placeholder and the size CaptureUtils reads
            // from the path.
            if (!setLoadedDrawable()) {
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.black);
                CommonUtils.loadImageWithGlide(mContext, path, requestOptions, mImageView,
                        CaptureUtils.getImageSize(path));
            }
            // Story details are loaded only when the callback says this position is the user's
            // current story.
            if (mCallback.isCurrentStoryForUser(mMediaPosition)) {
                mCallback.loadStoryDetails();
            }
        });
    }

    /**
     * Reuses the picture already decoded by the story's wrap-around copy.
     */
    private boolean setLoadedDrawable() {
        return mCallback.getLoadedDrawable(mStoryItem.getTopicId()).map(drawable -> {
            // Both sizes must be positive, so a drawable without its own size is refused, such as
            // a ColorDrawable whose intrinsic width is -1, and Glide loads the file instead.
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                mImageView.setImageDrawable(drawable);
                return true;
            }
            return false;
        }).orElse(false);
    }
}
