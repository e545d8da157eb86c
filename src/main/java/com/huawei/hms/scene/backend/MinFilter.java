/*
 * Defines texture minification filters as named integer constants, in the style of a Java enum.
 * Only NONE takes its number from native code, and each later constant is one past the constant
 * built before it, through a shared static counter. objectToEnum maps a number back to its
 * constant, first by direct index and then by scanning.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.MinFilterJNI;

/**
 * Texture minification filter.
 */
public class MinFilter {
    public static final MinFilter NONE = new MinFilter("NONE", MinFilterJNI.getNONE());
    public static final MinFilter NEAREST = new MinFilter("NEAREST");
    public static final MinFilter LINEAR = new MinFilter("LINEAR");
    public static final MinFilter NEAREST_MIPMAP_NEAREST = new MinFilter("NEAREST_MIPMAP_NEAREST");
    public static final MinFilter LINEAR_MIPMAP_NEAREST = new MinFilter("LINEAR_MIPMAP_NEAREST");
    public static final MinFilter NEAREST_MIPMAP_LINEAR = new MinFilter("NEAREST_MIPMAP_LINEAR");
    public static final MinFilter LINEAR_MIPMAP_LINEAR = new MinFilter("LINEAR_MIPMAP_LINEAR");
    /**
     * Kept in declaration order, so when NONE is 0 each constant sits at the index equal to its
     * value.
     */
    private static MinFilter[] minFilterValues =
        new MinFilter[]{NONE, NEAREST, LINEAR, NEAREST_MIPMAP_NEAREST,
                        LINEAR_MIPMAP_NEAREST, NEAREST_MIPMAP_LINEAR, LINEAR_MIPMAP_LINEAR};
    /**
     * Declared after the constants, so this initializer runs once they are built and leaves the
     * counter at 0; the counter is read only while they are constructed.
     */
    private static int minFilterNext = 0;
    private final String minFilterName;
    private final int minFilterValue;

    private MinFilter(String name) {
        this(name, minFilterNext);
    }

    private MinFilter(String name, int value) {
        minFilterName = name;
        minFilterValue = value;
        minFilterNext = value + 1;
    }

    /**
     * Returns the constant with the given value.
     *
     * @param value the value to look up
     * @return the matching MinFilter
     */
    public static MinFilter objectToEnum(int value) {
        if (value < minFilterValues.length && value >= 0 && minFilterValues[value].minFilterValue == value) {
            return minFilterValues[value];
        }
        for (MinFilter e : minFilterValues) {
            if (e.minFilterValue == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + MinFilter.class + " with value " + value);
    }

    public String getMinFilterName() {
        return this.minFilterName;
    }

    public final int getMinFilterValue() {
        return this.minFilterValue;
    }
}
