/*
 * Enum-like constants for blend factors: ZERO takes its number from the native engine, and each
 * later constant takes the previous one's number plus one through the static next counter that
 * every constructor call sets.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.BlendFunctionJNI;

/**
 * Blend factor of a material; values as the native engine numbers them.
 */
public final class BlendFunction {
    public static final BlendFunction ZERO = new BlendFunction("ZERO", BlendFunctionJNI.getZero());
    public static final BlendFunction ONE = new BlendFunction("ONE");
    public static final BlendFunction SRC_COLOR = new BlendFunction("SRC_COLOR");
    public static final BlendFunction ONE_MINUS_SRC_COLOR = new BlendFunction("ONE_MINUS_SRC_COLOR");
    public static final BlendFunction DST_COLOR = new BlendFunction("DST_COLOR");
    public static final BlendFunction ONE_MINUS_DST_COLOR = new BlendFunction("ONE_MINUS_DST_COLOR");
    public static final BlendFunction SRC_ALPHA = new BlendFunction("SRC_ALPHA");
    public static final BlendFunction ONE_MINUS_SRC_ALPHA = new BlendFunction("ONE_MINUS_SRC_ALPHA");
    public static final BlendFunction DST_ALPHA = new BlendFunction("DST_ALPHA");
    public static final BlendFunction ONE_MINUS_DST_ALPHA = new BlendFunction("ONE_MINUS_DST_ALPHA");
    public static final BlendFunction SRC_ALPHA_SATURATE = new BlendFunction("SRC_ALPHA_SATURATE");

    /**
     * Declared after the constants, so it is filled with built objects; placed above them it would
     * hold nulls.
     */
    private static final BlendFunction[] VALUES = {ZERO, ONE, SRC_COLOR, ONE_MINUS_SRC_COLOR, DST_COLOR, ONE_MINUS_DST_COLOR, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, DST_ALPHA, ONE_MINUS_DST_ALPHA, SRC_ALPHA_SATURATE};

    /**
     * Its initializer runs after all constants are built, so resetting to 0 here doesn't change
     * their numbers; during their construction the counter carries each value plus one.
     */
    private static int next = 0;

    private final String name;

    private final int value;

    private BlendFunction(String name) {
        // Example: if the engine gives ZERO the number z, ONE gets z + 1, SRC_COLOR z + 2 and
        // SRC_ALPHA_SATURATE z + 10.
        this(name, next);
    }

    private BlendFunction(String name, int value) {
        this.name = name;
        this.value = value;
        next = value + 1;
    }

    public final int getBlendFunctionValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
