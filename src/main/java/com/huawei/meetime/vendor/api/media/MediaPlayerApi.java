package com.huawei.meetime.vendor.api.media;

import android.media.MediaPlayer;

import com.huawei.meetime.vendor.ApiFactory;

public interface MediaPlayerApi {
    /**
     * The vibration type is passed as a string key, so the compiler does not catch a wrong key.
     */
    static MediaPlayerApi create() {
        return ApiFactory.create("Vendor", MediaPlayerApi.class);
    }

    /**
     * Start the vibrator while playing the media.
     * @param player MediaPlayer instance which is played.
     * @param typehwVibratorCallIncoming The enum types which are the keys set from Vendor.
     */
    void startWithVibrate(MediaPlayer player, String typehwVibratorCallIncoming);
}
