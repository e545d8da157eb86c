package com.huawei.android.media;

import android.media.MediaPlayer;

/*
 * Stand-in for the system extension com.huawei.android.media.MediaPlayerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class MediaPlayerEx {
    protected MediaPlayerEx() {
    }

    /**
     * Plain Android has no haptic track playback with a sound: the sound plays alone.
     */
    public static void startWithVibrate(MediaPlayer mediaPlayer, String hapticFileName) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
