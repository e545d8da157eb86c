/*
 * Enum-like constants for which faces a material culls, each numbered by the native engine through
 * its own call, so no number here depends on the order of declaration.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.CullingModeJNI;

/**
 * Faces a material culls; values come from the native engine.
 */
public final class CullingMode {
    public static final CullingMode NONE = new CullingMode("NONE", CullingModeJNI.getNoneMode());
    public static final CullingMode FRONT = new CullingMode("FRONT", CullingModeJNI.getFrontMode());
    public static final CullingMode BACK = new CullingMode("BACK", CullingModeJNI.getBackMode());
    public static final CullingMode FRONT_AND_BACK = new CullingMode("FRONT_AND_BACK", CullingModeJNI.getFrontAndBackMode());

    /**
     * Keeps the four constants in declaration order; it comes after them so it holds built
     * objects.
     */
    private static final CullingMode[] VALUES = {NONE, FRONT, BACK, FRONT_AND_BACK};

    private static int next = 0;

    private final String name;

    private final int value;

    private CullingMode(String name) {
        this(name, next);
    }

    private CullingMode(String name, int value) {
        this.name = name;
        this.value = value;
        next = value + 1;
    }

    public final int getCullingModeValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
