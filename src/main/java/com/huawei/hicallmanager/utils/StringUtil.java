package com.huawei.hicallmanager.utils;

/**
 * String checks of the call screens.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * @return true when the text is null or holds only white space
     */
    public static boolean isTrimEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
