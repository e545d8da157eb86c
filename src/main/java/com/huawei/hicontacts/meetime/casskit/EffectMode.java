/*
 * Holds integer codes for the effect modes, from 0 for BEAUTY_FACE to 6 for CAPABILITY_MESSAGE;
 * the private constructor blocks instances.
 */
package com.huawei.hicontacts.meetime.casskit;

/**
 * effect mode
 */
public class EffectMode {
    public static final int BEAUTY_FACE = 0;
    public static final int NIGHT = 1;
    public static final int SUPER_RESOLUTION = 2;
    public static final int SCENE_REPLACE = 3;
    public static final int CALL_TRANSFER = 4;
    public static final int SHARE_SCREEN = 5;
    public static final int CAPABILITY_MESSAGE = 6;

    private EffectMode() {
    }
}
