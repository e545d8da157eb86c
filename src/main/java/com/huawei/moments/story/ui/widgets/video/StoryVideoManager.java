package com.huawei.moments.story.ui.widgets.video;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.preview.video.VideoThumbPlayer;

import java.lang.ref.WeakReference;

/**
 * Momnet video play manager
 */
public class StoryVideoManager {
    private static final String TAG = "StoryVideoManager";

    /**
     * The reference is weak, so a recycled player view can be collected; every use must handle
     * get() returning null.
     */
    private WeakReference<VideoThumbPlayer> mCurrentVideoPlay;

    // playing topicId was stored to refresh when a video is playing.
    private String playingTopicId;

    /**
     * Remember the video in playing in case it be canceled
     *
     * @param videoThumbPlayer video view
     */
    public void playVideo(VideoThumbPlayer videoThumbPlayer) {
        if (mCurrentVideoPlay != null) {
            VideoThumbPlayer currentPlay = mCurrentVideoPlay.get();
            // Calling again with the current player only refreshes it and re-caches the topic id,
            // without pausing it.
            if (currentPlay != null && currentPlay == videoThumbPlayer) {
                cachePlayingVideoId();
                currentPlay.show();
                return;
            }
            // Switching players pauses the old one before the new one is stored, so two players do
            // not run at once.
            if (currentPlay != null) {
                currentPlay.pause();
            }
        }
        // A null argument still pauses the previous player but keeps the stale reference.
        if (videoThumbPlayer != null) {
            mCurrentVideoPlay = new WeakReference<>(videoThumbPlayer);
            cachePlayingVideoId();
            videoThumbPlayer.show();
        }
    }

    /**
     * Refreshes video play button state
     */
    public void playVideo() {
        if (mCurrentVideoPlay != null) {
            VideoThumbPlayer player = mCurrentVideoPlay.get();
            if (player != null) {
                cachePlayingVideoId();
                player.show();
            }
        }
    }

    private void playVideo(int seekPos) {
        if (mCurrentVideoPlay != null) {
            VideoThumbPlayer player = mCurrentVideoPlay.get();
            if (player != null) {
                cachePlayingVideoId();
                player.show(seekPos);
            }
        }
    }

    private void cachePlayingVideoId() {
        // This dereferences mCurrentVideoPlay directly, so callers must make sure it is non-null.
        if (mCurrentVideoPlay.get() != null
                && (mCurrentVideoPlay.get().getOriginalMedia()) instanceof StoryItem) {
            StoryItem storyItem = (StoryItem) mCurrentVideoPlay.get().getOriginalMedia();
            playingTopicId = storyItem.getTopicId();
        }
    }

    public String getPlayingTopicId() {
        return playingTopicId;
    }

    /**
     * Pauses video
     *
     * @param showView flag passed to the player's pause
     */
    public void pauseVideo(boolean showView) {
        if (mCurrentVideoPlay == null) {
            LogUtils.info(TAG, "mCurrentVideoPlay is null");
            return;
        }
        VideoThumbPlayer videoThumbPlayer = mCurrentVideoPlay.get();
        if (videoThumbPlayer != null) {
            videoThumbPlayer.pause(showView);
        }
    }

    /**
     * Set SeekBar confirm play time
     *
     * @param playTime seek to video frame time
     */
    public void seekToVideoFrame(long playTime) {
        if (mCurrentVideoPlay == null) {
            LogUtils.info(TAG, "mCurrentVideoPlay is null, no need to seek confirm play time");
            return;
        }
        VideoThumbPlayer videoThumbPlayer = mCurrentVideoPlay.get();
        if (videoThumbPlayer != null) {
            videoThumbPlayer.seekToPlayTime(playTime);
        }
    }

    /**
     * Remember the playing video in case it be canceled
     *
     * @param videoPlayer video view
     */
    public void setCurrentVideoPlay(VideoThumbPlayer videoPlayer) {
        LogUtils.info(TAG, "Set current video player.");
        VideoThumbPlayer currentPlay = null;
        if (mCurrentVideoPlay != null) {
            currentPlay = mCurrentVideoPlay.get();
            if (currentPlay != null) {
                currentPlay.pause();
            }
            // The current player is paused even when it is passed in again; it is only swapped
            // when the argument differs.
            if (currentPlay == videoPlayer) {
                return;
            }
        }
        if (videoPlayer != null) {
            mCurrentVideoPlay = new WeakReference<>(videoPlayer);
        }
    }

    /**
     * The video pos needs to be set
     *
     * @param seekPos get the index required to jump
     */
    public void setVideoPos(int seekPos) {
        // Negative positions, such as -1, are ignored.
        if (seekPos > -1) {
            playVideo(seekPos);
        }
    }
}
