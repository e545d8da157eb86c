package com.huawei.hmskit.utils;

/**
 * Argument checks of the kit client's builders.
 */
public final class ObjectChecker {
    private ObjectChecker() {
    }

    /**
     * Returns obj unchanged; throws NullPointerException with the message where it is null.
     */
    public static <T> T checkNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }
}
