package com.huawei.dialer.common;

import androidx.annotation.Nullable;

/**
 * Checks of the dialer's preconditions; a failed check throws.
 */
public final class Assert {
    private Assert() {
    }

    /** Throws IllegalArgumentException when the condition is false. */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /** Returns the reference; throws NullPointerException when it is null. */
    public static <T> T isNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
