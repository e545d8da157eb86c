/*
 * Share sources, each with an integer code; getShareSourceEnum turns a code back into a constant
 * and falls back to SCREEN.
 */
package com.huawei.caas.share.model;

public enum ShareSource {
    SCREEN(0),
    EXTERNAL_CAMERA(1),
    REAR_CAMERA(2);

    private final int value;

    ShareSource(int value) {
        this.value = value;
    }

    /**
     * An unknown code, for example -1, returns SCREEN, the same as code 0.
     */
    public static ShareSource getShareSourceEnum(int value) {
        for (ShareSource shareSource : values()) {
            if (shareSource.value == value) {
                return shareSource;
            }
        }
        return SCREEN;
    }

    public int getValue() {
        return this.value;
    }
}
