/*
 * Static null checks; the checkNonNull forms hand the argument back, so they can wrap an
 * assignment. They throw NullPointerException, while assertNonNull throws IllegalStateException
 * and returns nothing.
 */
package com.huawei.hms.utils;

/**
 * Argument checks of the HMS client code.
 */
public final class Checker {
    private Checker() {
    }

    public static <T> T checkNonNull(T object) {
        if (object == null) {
            throw new NullPointerException("must not refer to a null object");
        }
        return object;
    }

    public static <T> T checkNonNull(T object, String message) {
        if (object == null) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }

    public static void assertNonNull(Object object) {
        if (object == null) {
            throw new IllegalStateException("Null pointer");
        }
    }
}
