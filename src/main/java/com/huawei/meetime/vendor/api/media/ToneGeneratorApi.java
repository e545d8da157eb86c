package com.huawei.meetime.vendor.api.media;

import android.media.ToneGenerator;

import com.huawei.meetime.vendor.ApiFactory;

public interface ToneGeneratorApi {
    /**
     * The implementation comes from ApiFactory under the "Vendor" key.
     */
    static ToneGeneratorApi create() {
        return ApiFactory.create("Vendor", ToneGeneratorApi.class);
    }

    /**
     * Get the toneGenerator instance.
     *
     * @param stream The stream which is used by toneGenerator.
     * @return The toneGenerator instance.
     */
    ToneGenerator getToneGenerator(int stream);
}
