/*
 * Starts a MediaPlayer together with a haptic pattern through MediaPlayerEx.startWithVibrate.
 */
package com.huawei.meetime.vendor.emui.media;

import android.media.MediaPlayer;

import com.huawei.android.media.MediaPlayerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.media.MediaPlayerApi;

/**
 * MediaPlayerEmui.
 *
 */
@Singleton
@ApiDefine(uri = MediaPlayerApi.class)
public class MediaPlayerEmui implements MediaPlayerApi {

    private static final String TAG = "MediaPlayer";

    @Override
    public void startWithVibrate(MediaPlayer mediaPlayer, String hapticFileName) {
        // A null player is ignored without logging, so nothing plays and nothing vibrates.
        if (mediaPlayer != null) {
            try {
                MediaPlayerEx.startWithVibrate(mediaPlayer, hapticFileName);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "playSystemVibrator IllegalStateException");
            }
        }
    }
}
