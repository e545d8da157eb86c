/*
 * Enum-like constants for the multisample anti-aliasing levels MSAA_X1 to MSAA_X64, each numbered
 * by the native engine through its own call; getMsaaValue hands that number back.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.MSAAJNI;

/**
 * Multisample anti-aliasing level of a renderer; values come from the native engine.
 */
public final class MSAA {
    public static final MSAA MSAA_X1 = new MSAA("MSAA_X1", MSAAJNI.getMSAAx1());
    public static final MSAA MSAA_X2 = new MSAA("MSAA_X2", MSAAJNI.getMSAAx2());
    public static final MSAA MSAA_X4 = new MSAA("MSAA_X4", MSAAJNI.getMSAAx4());
    public static final MSAA MSAA_X8 = new MSAA("MSAA_X8", MSAAJNI.getMSAAx8());
    public static final MSAA MSAA_X16 = new MSAA("MSAA_X16", MSAAJNI.getMSAAx16());
    public static final MSAA MSAA_X32 = new MSAA("MSAA_X32", MSAAJNI.getMSAAx32());
    public static final MSAA MSAA_X64 = new MSAA("MSAA_X64", MSAAJNI.getMSAAx64());

    /**
     * Holds the seven levels in declaration order; declared after them so it contains built
     * objects, not nulls.
     */
    private static final MSAA[] VALUES = {MSAA_X1, MSAA_X2, MSAA_X4, MSAA_X8, MSAA_X16, MSAA_X32, MSAA_X64};

    private static int next = 0;

    private final String name;

    private final int value;

    private MSAA(String name) {
        this(name, next);
    }

    private MSAA(String name, int value) {
        this.name = name;
        this.value = value;
        next = value + 1;
    }

    public final int getMsaaValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
