package com.huawei.openalliance.ad.utils;

/**
 * String helpers of the ad SDK.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Trims a name given by a caller; null stays null.
     *
     * @param text the text
     * @return the trimmed text
     */
    public static String normalize(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * Whether the text is null, empty or only white space.
     *
     * @param text the text
     * @return true when blank
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
