package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the HMS framework's common helpers (com.huawei.hms.framework.common): text to
 * UTF-8 bytes.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static byte[] getBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(long value) {
        return getBytes(String.valueOf(value));
    }
}
