/*
 * Static null checks that hand their argument back, so a call can wrap an expression inline; both
 * methods behave identically.
 */
package com.huawei.hmskit.utils;

public final class KitChecker {
    private KitChecker() {
    }

    public static <T> T assertNonNull(T obj, String message) {
        if (obj == null) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new NullPointerException(String.valueOf(message));
        } else {
            return obj;
        }
    }

    public static <T> T checkNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        } else {
            return obj;
        }
    }
}
