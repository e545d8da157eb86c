/*
 * Enum-like constants for depth and stencil compare functions: LESS_EQUAL takes its number from
 * the native engine, and each later constant counts up by one from it through next.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.CompareFunctionJNI;

/**
 * Depth or stencil compare function of a material; values as the native engine numbers them.
 */
public final class CompareFunction {
    public static final CompareFunction LESS_EQUAL = new CompareFunction("LESS_EQUAL", CompareFunctionJNI.getLessEqual());
    public static final CompareFunction GREATER_EQUAL = new CompareFunction("GREATER_EQUAL");
    public static final CompareFunction LESS = new CompareFunction("LESS");
    public static final CompareFunction GREATER = new CompareFunction("GREATER");
    public static final CompareFunction EQUAL = new CompareFunction("EQUAL");
    public static final CompareFunction NOT_EQUAL = new CompareFunction("NOT_EQUAL");
    public static final CompareFunction ALWAYS = new CompareFunction("ALWAYS");
    public static final CompareFunction NEVER = new CompareFunction("NEVER");

    /**
     * Listed after the constants so it holds them and not nulls; its order matches the numbering.
     */
    private static final CompareFunction[] VALUES = {LESS_EQUAL, GREATER_EQUAL, LESS, GREATER, EQUAL, NOT_EQUAL, ALWAYS, NEVER};

    private static int next = 0;

    private final String name;

    private final int value;

    private CompareFunction(String name) {
        // Example: with LESS_EQUAL numbered n by the engine, GREATER_EQUAL is n + 1, LESS n + 2
        // and NEVER n + 7.
        this(name, next);
    }

    private CompareFunction(String name, int value) {
        this.name = name;
        this.value = value;
        next = value + 1;
    }

    public final int getCompareFunctionValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
