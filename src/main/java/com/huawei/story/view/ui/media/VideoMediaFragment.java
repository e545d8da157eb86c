/*
 * A fragment that shows one video story inside a story viewer and reports its load and playback
 * state back through a StoryMediaCallback. Unless initValues and setCallback have run before
 * onViewCreated, loadVideo does nothing. Otherwise loadVideo picks one of three states: expired,
 * still downloading, or locally playable. startStory, which onResume calls the first time the
 * fragment becomes current, plays through StoryMediaPlayer. The player's show callback,
 * onShowMedia, reports the story loaded and fades out the thumbnail. The flags mVideoAvailable,
 * mIsStoryExpired, mVideoCompleted and mIsCurrentMedia are shared by these paths and gate what
 * startStory, resumeStory and pauseStory do. A volume receiver is registered on resume and
 * removed, together with the player's display, in onDestroyView.
 */
package com.huawei.story.view.ui.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.story.model.StoryMediaEntityExtra;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.mediaeffect.util.MsgAnimUtils;
import com.huawei.preview.widget.PreviewTextureView;
import com.huawei.story.R;
import com.huawei.story.view.ui.StoryMediaPlayer;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.util.Optional;

/**
 * Fragment to show video.
 */
public class VideoMediaFragment extends Fragment implements StoryMediaUi {

    private static final String TAG = VideoMediaFragment.class.getSimpleName();

    /**
     * Used both as the receiver's intent filter and to recheck the action in onReceive.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    /**
     * Fallback progress length of 10 seconds, used for expired stories or when the local video
     * duration is not positive.
     */
    private static final long DEFAULT_ANIMATION_DURATION_MS = 10000L;

    private Context mContext;

    private StoryMediaCallback mCallback;

    private StoryItem mStoryItem;

    private String mMediaPath;

    private VolumeChangeReceiver mVolumeChangeReceiver;

    private ConstraintLayout mRootLayout;

    private PreviewTextureView mVideoView;

    private StoryMediaPlayer mStoryMediaPlayer;

    private View mStoryLoadingView;

    private View mExpiredView;

    private ImageView mThumbnail;

    /**
     * True only after loadVideo found a valid local media path; stays false while the file is
     * being downloaded.
     */
    private boolean mVideoAvailable;

    /**
     * Set by onCompletion and cleared by startStory and restartStory; it keeps resumeStory from
     * restarting a finished clip and makes getMediaPosition report 0.
     */
    private boolean mVideoCompleted;

    private String mUserId;

    private boolean mIsStoryExpired;

    private boolean mIsMutedVideo;

    private int mMediaPosition;

    /**
     * Set on the first onResume and cleared by stopStory, so the story starts once each time it
     * becomes current. It also decides whether the thumbnail stays visible after the fade-out.
     */
    private boolean mIsCurrentMedia;

    /**
     * Fake pages never play; startStory and disableStory skip their playback work for them, and
     * only a fake page hands out its thumbnail in getLoadedDrawable.
     */
    private boolean mIsFakePage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // Kept for creating the player, loading with Glide and registering the receiver, so the
        // fragment must be attached by now.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.st_view_video_story_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.debug(TAG, "onViewCreated");

        mRootLayout = view.findViewById(R.id.st_view_video_story_layout);
        mVideoView = view.findViewById(R.id.st_view_media_video_view);
        mThumbnail = view.findViewById(R.id.st_view_video_thumbnail);
        mStoryLoadingView = view.findViewById(R.id.st_view_loading_layout);
        mExpiredView = view.findViewById(R.id.st_view_expired_layout);
        // A new player per view hierarchy; stopAndReleaseMedia stops its display when the view is
        // destroyed.
        mStoryMediaPlayer = new StoryMediaPlayer(mContext, mVideoView);

        // Re-lays out the player output whenever the texture view changes size.
        mVideoView.setSizeChangedCallback(() -> {
            if (mStoryMediaPlayer != null) {
                mStoryMediaPlayer.updateView();
            }
        });
        // Runs last because it needs every view found above.
        loadVideo();
    }

    @Override
    public void onDestroyView() {
        // Released before super, while the views and the receiver registration still exist.
        stopAndReleaseMedia();
        super.onDestroyView();
    }

    @Override
    public long animationDuration() {
        if (mIsStoryExpired) {
            return DEFAULT_ANIMATION_DURATION_MS;
        }
        // For example, a clip read as 7500 ms gives 7500; a reported 0 or less falls back to
        // 10000.
        long duration = VideoUtils.getLocalVideoDuration(mMediaPath);
        return duration > 0L ? duration : DEFAULT_ANIMATION_DURATION_MS;
    }

    @Override
    public void disableStory() {
        mIsStoryExpired = true;
        // The overlay is shown even on fake pages or without a callback; only the playback side
        // effects below need the callback.
        mExpiredView.setVisibility(View.VISIBLE);

        if (mCallback == null || mIsFakePage) {
            return;
        }

        // A file that never became available must still let the progress continue, now or on
        // resume; a playable one is only reset.
        if (!mVideoAvailable) {
            disableStoryWhenFileNotAvailable();
        } else if (mStoryMediaPlayer != null) {
            mStoryMediaPlayer.reset();
        }
    }

    @Override
    public Optional<Drawable> getLoadedDrawable(String topicId) {
        // The drawable is served only from a fake page showing the same topic, so the real page
        // can reuse it in setLoadedDrawable instead of loading it again.
        if (mThumbnail == null || mStoryItem == null
                || !TextUtils.equals(mStoryItem.getTopicId(), topicId) || !mIsFakePage) {
            return Optional.empty();
        }
        return Optional.ofNullable(mThumbnail.getDrawable());
    }

    @Override
    public int getMediaPosition() {
        // After completion this reports 0 instead of the player's last position.
        return mStoryMediaPlayer != null && !mVideoCompleted ? mStoryMediaPlayer.getMediaPosition()
                : 0;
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
        // An expired story counts as loaded because its overlay needs no media.
        return mVideoAvailable || mIsStoryExpired;
    }

    @Override
    public boolean isVideoMedia() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Keeps a repeated onResume from registering the receiver twice or restarting playback
        // while the page is already current.
        if (!mIsCurrentMedia) {
            mIsCurrentMedia = true;
            registerVolumeChangeReceiver();
            startStory();
        }
    }

    @Override
    public void pauseStory() {
        // Expired stories have no playback to pause.
        if (mStoryMediaPlayer == null || mIsStoryExpired) {
            return;
        }
        LogUtils.debug(TAG, "pauseStory");
        mStoryMediaPlayer.pause();
    }

    /**
     * start play the video.
     */
    public void playMedia() {
        if (TextUtils.isEmpty(mMediaPath) || mStoryMediaPlayer == null) {
            return;
        }
        LogUtils.debug(TAG, "playMedia");
        // onShowMedia runs once the player shows the media; the completion listener is attached on
        // every play.
        mStoryMediaPlayer.show(mMediaPath, mIsMutedVideo, this::onShowMedia);
        mStoryMediaPlayer.setOnCompletionListener(this::onCompletion);
    }

    /**
     * video or image playback page, reset to the initial state
     */
    public void resetStory() {
        updateThumbnailView(View.VISIBLE);
        if (mStoryMediaPlayer != null) {
            mStoryMediaPlayer.reset();
        }
    }

    @Override
    public void restartStory() {
        // Expired stories have no video, so this only reports them loaded and lets the progress
        // move on.
        if (mIsStoryExpired) {
            if (mCallback != null) {
                mCallback.onStoryLoaded();
            }
            return;
        }
        // The thumbnail covers the texture view until onShowMedia fades it out again.
        updateThumbnailView(View.VISIBLE);

        if (mStoryMediaPlayer != null) {
            mStoryMediaPlayer.reset();
            mVideoCompleted = false;
            LogUtils.debug(TAG, "restartStory");
            playMedia();
        }
    }

    @Override
    public void resumeStory() {
        if (mStoryMediaPlayer != null) {
            LogUtils.debug(TAG, "resumeStory mVideoCompleted = " + mVideoCompleted);
            // The progress resumes even for a completed or expired video, so the story timer keeps
            // running.
            if (!mVideoCompleted && !mIsStoryExpired) {
                mStoryMediaPlayer.start();
            }
            if (mCallback != null) {
                LogUtils.debug(TAG, "resumeStory resumeProgress");
                mCallback.resumeProgress();
            }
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
        // Nothing can be reported without an item or a callback, and fake pages never play.
        if (mIsFakePage || mCallback == null || mStoryItem == null) {
            return;
        }
        if (mIsStoryExpired) {
            mCallback.onStoryLoaded();
            return;
        }

        // While the file is still downloading, only the progress limit is set from mMediaPosition
        // and playback waits.
        if (!mVideoAvailable) {
            mCallback.setMaxProgress(mMediaPosition);
            return;
        }

        // If the viewer is paused on this topic, playback is deferred to the resume path instead
        // of starting now.
        if (mCallback.isStoryPaused(mStoryItem.getTopicId())) {
            LogUtils.debug(TAG, "setStartStoryOnResume");
            mCallback.setStartStoryOnResume();
        } else {
            // Cleared so resumeStory and getMediaPosition treat this as a fresh play.
            mVideoCompleted = false;
            LogUtils.debug(TAG, "startStory playMedia");
            playMedia();
        }
    }

    @Override
    public void stopStory() {
        // Clearing this lets the next onResume start the story again.
        mIsCurrentMedia = false;
        if (mStoryMediaPlayer != null) {
            LogUtils.debug(TAG, "stopStory enable thumbnail");
            mStoryMediaPlayer.reset();
            updateThumbnailView(View.VISIBLE);
        }
    }

    @Override
    public void updatePosition(int position) {
        mMediaPosition = position;
    }

    private void disableStoryWhenFileNotAvailable() {
        // A resumed page reports loaded at once. Otherwise only the page the callback deems
        // current asks to start on resume, so background pages trigger nothing.
        if (isResumed()) {
            mCallback.onStoryLoaded();
        } else {
            if (mCallback.isCurrentMedia(mMediaPosition)) {
                mCallback.setStartStoryOnResume(true);
            }
        }
    }

    private Optional<StoryMedia> getStoryMedia() {
        // Only the first entry of the media list is used; an empty list or a missing item yields
        // empty.
        return mStoryItem == null ? Optional.empty()
                : CollectionHelper.getValueFromList(mStoryItem.getMediaList(), 0);
    }

    /**
     * If the story is paused, resets the video, shows the thumbnail and lets the story start on resume.
     *
     * @return true if the video was reset
     */
    private boolean isVideoNeedsReset() {
        // Reached from onShowMedia: if the viewer was paused while the player prepared, the video
        // is reset and the thumbnail restored instead of playing behind the pause.
        if (mCallback != null && mStoryItem != null && mCallback.isStoryPaused(mStoryItem.getTopicId())) {
            if (mStoryMediaPlayer != null) {
                mStoryMediaPlayer.reset();
                updateThumbnailView(View.VISIBLE);
            }
            mCallback.setStartStoryOnResume();
            return true;
        }
        return false;
    }

    private void loadThumbnail(String path) {
        // reuse the loaded drawable to replace the thumbnail
        if (setLoadedDrawable()) {
            LogUtils.info(TAG, "Reusing loaded drawable");
            return;
        }
        // Black shows while Glide loads; DiskCacheStrategy.ALL caches both the source and the
        // transformed image.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.black);
        CommonUtils.loadImageWithGlide(mContext, path, requestOptions, mThumbnail,
                CaptureUtils.getImageSize(path));
    }

    private void loadVideo() {
        if (mStoryItem == null || mCallback == null) {
            return;
        }

        // Checked before reading the media, so an expired story is never downloaded or played.
        if (StoryUtils.isStoryExpired(mStoryItem, mUserId)) {
            mIsStoryExpired = true;
            mExpiredView.setVisibility(View.VISIBLE);
            return;
        }

        getStoryMedia().ifPresent(mediaEntity -> {
            // No media entry, or views not yet bound, leaves everything unchanged.
            if (mVideoView == null || mStoryLoadingView == null) {
                return;
            }
            mMediaPath = mediaEntity.getMediaPath();
            Optional<StoryMediaEntityExtra> mediaExtra = StoryUtils
                .getStoryMediaExtraFromNotes(mediaEntity.getNotes());
            // The mute flag comes from the media notes; a missing or unreadable extra means sound
            // on.
            mIsMutedVideo = mediaExtra.map(StoryMediaEntityExtra::isMute).orElse(false);
            // A path that is not valid and local makes the callback download the file and shows
            // the loading view; mVideoAvailable stays false, so startStory waits.
            if (!CommonUtils.isValidLocalPath(mMediaPath)) {
                mCallback.downloadFile(mStoryItem, mediaEntity);
                mStoryLoadingView.setVisibility(View.VISIBLE);
            } else {
                mVideoAvailable = true;
                mStoryLoadingView.setVisibility(View.GONE);
                String thumbnailPath = mediaEntity.getThumbPath();
                if (CommonUtils.isValidLocalPath(thumbnailPath)) {
                    updateThumbnailView(View.VISIBLE);
                    loadThumbnail(thumbnailPath);
                }

                // Story details are loaded only for the position the callback reports as the
                // user's current story.
                if (mCallback != null && mCallback.isCurrentStoryForUser(mMediaPosition)) {
                    mCallback.loadStoryDetails();
                }
            }
        });
    }

    private void onCompletion() {
        // Marked before the callback so a later resumeStory does not restart the clip; the
        // thumbnail covers the last frame.
        mVideoCompleted = true;
        LogUtils.debug(TAG, "onCompletion enable thumbnail");
        updateThumbnailView(View.VISIBLE);
        if (mCallback != null) {
            mCallback.restartArchivedVideoStory();
        }
    }

    private void onShowMedia() {
        // If the viewer was paused meanwhile, the story is neither reported loaded nor has its
        // thumbnail hidden.
        if (isVideoNeedsReset()) {
            return;
        }
        if (mCallback != null) {
            mCallback.onStoryLoaded();
        }
        if (mThumbnail != null) {
            LogUtils.debug(TAG, "onShowMedia disable thumbnail");
            MsgAnimUtils.fadeOut(mThumbnail, mContext.getResources()
                .getInteger(android.R.integer.config_shortAnimTime), new MsgAnimUtils.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        super.onAnimationEnd();
                        // Alpha goes back to 1 so the thumbnail is opaque when it is next shown. A
                        // page that stopped during the fade keeps its thumbnail visible.
                        mThumbnail.setAlpha(1.0f);
                        updateThumbnailView(mIsCurrentMedia ? View.INVISIBLE : View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel() {
                        super.onAnimationCancel();
                        mThumbnail.setAlpha(1.0f);
                        updateThumbnailView(mIsCurrentMedia ? View.INVISIBLE : View.VISIBLE);
                    }
                });
        }
    }

    private void registerVolumeChangeReceiver() {
        // The null check prevents a second registration; unRegisterVolumeChangeReceiver clears the
        // field again.
        if (mVolumeChangeReceiver == null) {
            mVolumeChangeReceiver = new VolumeChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(VOLUME_CHANGED_ACTION);
            mContext.registerReceiver(mVolumeChangeReceiver, intentFilter);
        }
    }

    private boolean setLoadedDrawable() {
        if (mCallback == null) {
            return false;
        }

        // mStoryItem is set here, because this is reached only through loadVideo's null check. A
        // drawable of zero width or height, such as 0x0, is rejected, and loading falls back to
        // Glide.
        Optional<Boolean> isSuccess = mCallback.getLoadedDrawable(mStoryItem.getTopicId()).map(drawable -> {
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                mThumbnail.setImageDrawable(drawable);
                return true;
            }
            LogUtils.info(TAG, "Invalid drawable");
            return false;
        });
        return isSuccess.orElse(false);
    }

    private void stopAndReleaseMedia() {
        if (mStoryMediaPlayer != null) {
            LogUtils.debug(TAG, "stopAndReleaseMedia");
            // Stops the player's display before the view is destroyed.
            mStoryMediaPlayer.disableShow();
        }
        unRegisterVolumeChangeReceiver();
    }

    private void unRegisterVolumeChangeReceiver() {
        if (mVolumeChangeReceiver != null) {
            mContext.unregisterReceiver(mVolumeChangeReceiver);
            // Cleared so the next onResume registers a fresh receiver.
            mVolumeChangeReceiver = null;
        }
    }

    private void updateThumbnailView(int visibility) {
        if (mThumbnail != null) {
            mThumbnail.setVisibility(visibility);
        }
    }

    public class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, and the action is checked again before the player adjusts
            // its audio.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, VOLUME_CHANGED_ACTION) && mStoryMediaPlayer != null) {
                mStoryMediaPlayer.manageAudio();
            }
        }
    }
}
