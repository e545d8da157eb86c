/*
 * Enum-like constants for a sampler's magnification filter: NONE is numbered by the native engine,
 * NEAREST and LINEAR count on by one from it, and objectToEnum maps a number back.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.MagFilterJNI;

/**
 * Magnification filter of a texture sampler; values as the native engine numbers them.
 */
public final class MagFilter {
    public static final MagFilter NONE = new MagFilter("NONE", MagFilterJNI.getNONE());
    public static final MagFilter NEAREST = new MagFilter("NEAREST");
    public static final MagFilter LINEAR = new MagFilter("LINEAR");

    private static final MagFilter[] VALUES = {NONE, NEAREST, LINEAR};

    private static int next = 0;

    private final String name;

    private final int value;

    private MagFilter(String name) {
        // Example: if the engine numbers NONE n, NEAREST gets n + 1 and LINEAR n + 2 through the
        // next counter.
        this(name, next);
    }

    private MagFilter(String name, int value) {
        this.name = name;
        this.value = value;
        next = value + 1;
    }

    /**
     * The constant with that native value.
     *
     * @throws IllegalArgumentException for a value no constant has
     */
    public static MagFilter objectToEnum(int value) {
        // The index lookup only hits when n is 0, where each constant sits at its own number;
        // otherwise the loop below finds it, and an unknown number throws.
        if (value >= 0 && value < VALUES.length && VALUES[value].value == value) {
            return VALUES[value];
        }
        for (MagFilter constant : VALUES) {
            if (constant.value == value) {
                return constant;
            }
        }
        throw new IllegalArgumentException("No enum " + MagFilter.class + " with value " + value);
    }

    public final int getMagFilterValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
