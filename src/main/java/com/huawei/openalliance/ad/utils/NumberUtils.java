package com.huawei.openalliance.ad.utils;

/**
 * Number parsing of the ad SDK.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * Parses a decimal int.
     *
     * @param text the text
     * @param defaultValue the value for null or unparsable text
     * @return the number
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
