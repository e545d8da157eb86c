/*
 * Reads default TTS settings from the shared VoiceKitSdkContext, using -1 for both modes when they
 * are not set.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.northinterface.Constants;

public class TtsUtils {
    private TtsUtils() {
    }

    public static int getDefaultSynthesisMode() {
        return VoiceKitSdkContext.getInstance().get("synthesisMode", Integer.class).orElse(-1).intValue();
    }

    public static int getDefaultTtsMode() {
        return VoiceKitSdkContext.getInstance().get("ttsMode", Integer.class).orElse(-1).intValue();
    }

    /**
     * Tone lookup order is a toneColor entry in the context, else the toneColor extra of the
     * tts_init_params Intent (an empty Intent when that is absent), with
     * Constants.Tts.DEFAULT_TONE_COLOR passed as the final fallback.
     */
    public static int getDefaultTtsTone() {
        int initToneColor = SecureIntentUtil.getSecureIntentInt(VoiceKitSdkContext.getInstance().get("tts_init_params", Intent.class).orElse(new Intent()), "toneColor", Constants.Tts.DEFAULT_TONE_COLOR);
        return VoiceKitSdkContext.getInstance().get("toneColor", Integer.class).orElse(Integer.valueOf(initToneColor)).intValue();
    }
}
