/*
 * Share modes, each with an integer code; getShareModeEnum turns a code back into a constant and
 * falls back to SOURCE_ONLY.
 */
package com.huawei.caas.share.model;

public enum ShareMode {
    SOURCE_ONLY(0),
    SOURCE_AND_CAMERA(1),
    SOURCE_AND_BOTH_CAMERA(2);

    private final int value;

    ShareMode(int value) {
        this.value = value;
    }

    /**
     * An unknown code such as 7 returns SOURCE_ONLY, so the result cannot be told apart from code
     * 0.
     */
    public static ShareMode getShareModeEnum(int value) {
        for (ShareMode shareMode : values()) {
            if (shareMode.value == value) {
                return shareMode;
            }
        }
        return SOURCE_ONLY;
    }

    public int getValue() {
        return this.value;
    }
}
