/*
 * Forwards audio queries straight to the static AudioManagerEx methods of the vendor SDK as the
 * AudioManagerApi implementation. isSourceActive passes its integer argument through unchanged.
 */
package com.huawei.meetime.vendor.hihonor.media;

import com.hihonor.android.media.AudioManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.media.AudioManagerApi;

@ApiDefine(uri = AudioManagerApi.class)
@Singleton
public class AudioManagerHonor implements AudioManagerApi {
    @Override
    public boolean isSourceActive(int i) {
        return AudioManagerEx.isSourceActive(i);
    }

    @Override
    public boolean isWiredHeadsetOnWithMicrophone() {
        return AudioManagerEx.isWiredHeadsetOnWithMicrophone();
    }
}
