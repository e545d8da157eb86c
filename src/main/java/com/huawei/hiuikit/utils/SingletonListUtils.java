package com.huawei.hiuikit.utils;

import java.util.List;

/**
 * Utility methods for creating instances of {@link List}.
 *
 */
public final class SingletonListUtils {
    /**
     * Wraps the single element in an unmodifiable list. A null argument throws
     * NullPointerException.
     */
    public static List wrapSingle(Object t) {
        return ArrayListUtils.toUnmodifiableList(new Object[]{t});
    }
}
