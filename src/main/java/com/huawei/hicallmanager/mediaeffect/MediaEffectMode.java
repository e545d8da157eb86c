/*
 * Integer codes for media effect modes; the four values are 1 through 4, since 1 << 1 gives 2.
 */
package com.huawei.hicallmanager.mediaeffect;

public class MediaEffectMode {
    public static final int EFFECT_MODE_BEAUTYFACE1080P = 1;
    public static final int EFFECT_MODE_NIGHT = 1 << 1;
    public static final int EFFECT_MODE_SUPERRESOLUTION = 3;
    public static final int EFFECT_MODE_SCENEREPLACE = 4;

    private MediaEffectMode() {
    }
}
