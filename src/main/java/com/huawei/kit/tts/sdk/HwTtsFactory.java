package com.huawei.kit.tts.sdk;

import android.content.Context;

import com.huawei.kit.tts.interfaces.IHwTtsInnerAs;
import com.huawei.kit.tts.sdk.cloud.HwAsCloudTtsImpl;

/**
 * create tts play sources
 */
public class HwTtsFactory {
    /**
     * Cloud tts engine type
     */
    public static final int TTS_ENGINE_TYPE_CLOUD = 100;

    private static final String TAG = "HwTtsFactory";

    // Returns null for unsupported engine types
    public static IHwTtsInnerAs createPlaySource(Context context, int engineType, TTSCloudManager ttsCloudClient) {
        if (engineType == TTS_ENGINE_TYPE_CLOUD) {
            // Context and client are passed through as given. This factory does no null check on
            // either.
            return new HwAsCloudTtsImpl(context, ttsCloudClient);
        }
        return null;
    }
}
