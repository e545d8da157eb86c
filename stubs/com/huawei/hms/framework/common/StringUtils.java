package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the HMS framework's common helpers (com.huawei.hms.framework.common): text to
 * UTF-8 bytes, root-locale formatting and log masking of digits.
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

    /**
     * Formats in the root locale; a pattern that does not fit its arguments comes back as it is.
     */
    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(java.util.Locale.ROOT, format, args);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }

    /**
     * The message with its digits masked, so that numbers (phone numbers, addresses) do not reach
     * the log.
     */
    public static String anonymizeMessage(String message) {
        return message == null ? null : message.replaceAll("[0-9]", "*");
    }
}
