package com.huawei.mediaeffect;

/**
 * The current effect mode enum include:
 * EFFECT_MODE_SCENE_REPLACE: scene replace
 * EFFECT_MODE_SUPER_RESOLUTION: Super Resolution
 * EFFECT_MODE_BEAUTY_FACE_1080P: beauty face
 * EFFECT_MODE_NIGHT: night effect
 */
public class MediaEffectMode {
    public static final int EFFECT_MODE_BEAUTY_FACE_1080P = 1;
    public static final int EFFECT_MODE_NIGHT = 2;
    public static final int EFFECT_MODE_SUPER_RESOLUTION = 3;
    public static final int EFFECT_MODE_SCENE_REPLACE = 4;

    /**
     * Constants only; never instantiated.
     */
    private MediaEffectMode() {
    }
}
