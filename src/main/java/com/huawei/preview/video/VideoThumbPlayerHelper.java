package com.huawei.preview.video;

import com.huawei.base.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * VideoThumbPlayerHelper
 */
public class VideoThumbPlayerHelper {
    /**
     * message of release video player
     */
    public static final int MSG_RELEASE_VIDEO_PLAYER = 1001;
    private static final String TAG = "VideoThumbPlayerHelper";
    private static final int WAITING_RELEASE_MEDIA_COUNT = 50;
    private static final Object LOCK = new Object();
    /**
     * Registry of thumbnail players waiting to be released; writes and the release pass hold LOCK,
     * sized for about 50 entries before the set grows.
     */
    private static Set<VideoThumbPlayer> sVideoThumbPlayers = new HashSet<>(WAITING_RELEASE_MEDIA_COUNT);

    /**
     * add video media player
     *
     * @param mediaPlayer media player
     */
    public static void addMediaPlayer(VideoThumbPlayer mediaPlayer) {
        // Null and already-registered players are ignored, so each player is held once.
        if (mediaPlayer == null) {
            return;
        }
        synchronized (LOCK) {
            if (sVideoThumbPlayers.contains(mediaPlayer)) {
                return;
            }
            LogUtils.info(TAG, "add video media player : " + mediaPlayer.getPosition());
            sVideoThumbPlayers.add(mediaPlayer);
        }
    }

    /**
     * clear all video media players
     */
    public static void clearVideoPlayers() {
        LogUtils.info(TAG, "clear video players list");
        synchronized (LOCK) {
            sVideoThumbPlayers.clear();
        }
    }

    /**
     * remove video media player
     *
     * @param mediaPlayer media player
     */
    public static void removeMediaPlayer(VideoThumbPlayer mediaPlayer) {
        // Null or unregistered players are ignored, so removing twice or removing an unknown
        // player does nothing.
        if (mediaPlayer == null) {
            return;
        }
        synchronized (LOCK) {
            if (!sVideoThumbPlayers.contains(mediaPlayer)) {
                return;
            }
            LogUtils.info(TAG, "remove video media player : " + mediaPlayer.getPosition());
            sVideoThumbPlayers.remove(mediaPlayer);
        }
    }

    /**
     * start release all media players
     */
    public static void startReleaseAllPlayers() {
        // The whole pass holds LOCK, so add, remove and clear wait until every registered player
        // has run releaseSelf; the set itself is not emptied here.
        synchronized (LOCK) {
            LogUtils.info(TAG, "release active media player with size : " + sVideoThumbPlayers.size());
            for (VideoThumbPlayer player : sVideoThumbPlayers) {
                player.releaseSelf();
            }
        }
    }
}
