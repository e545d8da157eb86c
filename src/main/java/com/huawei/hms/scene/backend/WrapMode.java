/*
 * Provides texture wrap modes as named integer constants. NONE's number comes from native code,
 * and CLAMP_TO_EDGE, MIRRORED_REPEAT, REPEAT and CLAMP_TO_BORDER follow it one apart. objetcToEnum
 * turns a number back into its constant.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.WrapModeJNI;

/**
 * Texture wrap mode.
 */
public class WrapMode {
    public static final WrapMode NONE = new WrapMode("NONE", WrapModeJNI.getNONE());
    public static final WrapMode CLAMP_TO_EDGE = new WrapMode("CLAMP_TO_EDGE");
    public static final WrapMode MIRRORED_REPEAT = new WrapMode("MIRRORED_REPEAT");
    public static final WrapMode REPEAT = new WrapMode("REPEAT");
    public static final WrapMode CLAMP_TO_BORDER = new WrapMode("CLAMP_TO_BORDER");
    private static WrapMode[] wrapModeValues =
        new WrapMode[]{NONE, CLAMP_TO_EDGE, MIRRORED_REPEAT, REPEAT, CLAMP_TO_BORDER};
    private static int wrapModeNext = 0;
    private final String wrapModeName;
    private final int wrapModeValue;

    private WrapMode(String name) {
        this(name, wrapModeNext);
    }

    private WrapMode(String name, int value) {
        wrapModeName = name;
        wrapModeValue = value;
        wrapModeNext = value + 1;
    }

    /**
     * Returns the constant with the given value.
     *
     * @param value the value to look up
     * @return the matching WrapMode
     */
    public static WrapMode objetcToEnum(int value) {
        // When NONE is 0, every value equals its array index and this check returns without a
        // scan; for example, 3 returns REPEAT. Other numberings are handled by the loop, and
        // numbers with no match throw IllegalArgumentException.
        if (value < wrapModeValues.length && value >= 0 && wrapModeValues[value].wrapModeValue == value) {
            return wrapModeValues[value];
        }
        for (WrapMode e : wrapModeValues) {
            if (e.wrapModeValue == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + WrapMode.class + " with value " + value);
    }

    public String getWrapModeName() {
        return this.wrapModeName;
    }

    public final int getWrapModeValue() {
        return this.wrapModeValue;
    }
}
