/*
 * Supplies a null fallback: the first value if it is non-null, else the second, which must itself
 * be non-null.
 */
package com.huawei.emoticons.adapter;

import java.util.Objects;

public final class ObjectDefaults {

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : Objects.requireNonNull(second, "defaultObj");
    }

}
