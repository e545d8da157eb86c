package com.huawei.meetime.vendor.api.media;

import com.huawei.meetime.vendor.ApiFactory;

public interface AudioManagerApi {
    /**
     * The implementation comes from ApiFactory under the "Vendor" key, and this interface only
     * fixes the call shape.
     */
    static AudioManagerApi create() {
        return ApiFactory.create("Vendor", AudioManagerApi.class);
    }

    /**
     * Test whether wired headset with mic is on user.
     *
     * @return Using earphones with mic when is true.
     */
    boolean isWiredHeadsetOnWithMicrophone();


    /**
     * Check whether there is audio recording by certain audio source.
     *
     * @param audioSource The audio Source type.
     * @return True if stream comes from the same type is active; False otherwise.
     */
    boolean isSourceActive(int audioSource);
}
