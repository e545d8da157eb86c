/*
 * Starts a MediaPlayer through the vendor MediaPlayerEx call, which couples playback with a
 * vibration named by vibratorMusicTypeName. A null player is ignored, and an IllegalStateException
 * from the vendor call is logged instead of reaching the caller.
 */
package com.huawei.meetime.vendor.hihonor.media;

import android.media.MediaPlayer;

import com.hihonor.android.media.MediaPlayerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.media.MediaPlayerApi;

/**
 * 统一多媒体
 */
@ApiDefine(uri = MediaPlayerApi.class)
@Singleton
public class MediaPlayerHonor implements MediaPlayerApi {
    private static final String TAG = "MediaPlayerHonor";

    @Override
    public void startWithVibrate(MediaPlayer mp, String vibratorMusicTypeName) {
        if (mp != null) {
            try {
                MediaPlayerEx.startWithVibrate(mp, vibratorMusicTypeName);
            } catch (IllegalStateException err) {
                LogUtils.error(TAG, "playSystemVibrator IllegalStateException");
            }
        }
    }
}
