package com.huawei.hicontacts.utils;

/**
 * Null-safe equality of the values the contacts screens compare.
 */
public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }

    public static boolean equal(int first, int second) {
        return first == second;
    }

    public static boolean equal(long first, long second) {
        return first == second;
    }
}
