/*
 * Holds constant values for the media effect code, including the effect mode codes that
 * MediaEffectAdapter.isEffectModeSupport switches on.
 */
package com.huawei.hicaas.mediaeffect.model;

public class MediaEffectConstants {
    public static final String DEFAULT_CAMERA_ID = "1";
    public static final int VALID_VIR_CAMERAID = 1000;
    private MediaEffectConstants() {

    }

    /**
     * These are matched by exact value in a switch, not as bit flags, so a combined value such as
     * 0b101 reports unsupported.
     */
    public static class EffectMode {
        public static final int EFFECT_MODE_BEAUTYFACE1080P = 0b1;

        public static final int EFFECT_MODE_NIGHT = 0b10;

        public static final int EFFECT_MODE_SUPERRESOLUTION = 0b11;

        public static final int EFFECT_MODE_SCENEREPLACE = 0b100;
    }
}
