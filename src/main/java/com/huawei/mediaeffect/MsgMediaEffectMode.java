package com.huawei.mediaeffect;

/**
 * Media effect mode define
 *
 */
public class MsgMediaEffectMode {
    /**
     * beautify mode
     */
    public static final int EFFECT_MODE_BEAUTYFACE1080P = 1;

    /**
     * night mode
     */
    public static final int EFFECT_MODE_NIGHT = 2;

    /**
     * super resolution mode
     */
    public static final int EFFECT_MODE_SUPERRESOLUTION = 3;

    /**
     * replace scene with image
     */
    public static final int EFFECT_MODE_SCENEREPLACE = 4;

    /**
     * Holds constants only and is never instantiated.
     */
    private MsgMediaEffectMode() {

    }
}
