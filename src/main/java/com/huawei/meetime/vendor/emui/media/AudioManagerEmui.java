/*
 * Answers two audio state queries by calling the matching static AudioManagerEx methods unchanged:
 * whether a given audio source is active, and whether a wired headset with a microphone is on.
 */
package com.huawei.meetime.vendor.emui.media;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.media.AudioManagerApi;

/**
 * AudioManagerEmui.
 *
 */
@Singleton
@ApiDefine(uri = AudioManagerApi.class)
public class AudioManagerEmui implements AudioManagerApi {

    @Override
    public boolean isSourceActive(int source) {
        return AudioManagerEx.isSourceActive(source);
    }

    @Override
    public boolean isWiredHeadsetOnWithMicrophone() {
        return AudioManagerEx.isWiredHeadsetOnWithMicrophone();
    }

};
