package com.huawei.base.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Formatter;
import java.util.Locale;

/**
 * Date formatting that follows the Chinese conventions when the language is Chinese, and the
 * platform's DateUtils otherwise.
 */
public final class HwDateUtils {
    private static final String CHINESE = "zh";

    private HwDateUtils() {
    }

    /**
     * Whether the default locale's language is Chinese.
     *
     * @return true for Chinese
     */
    public static boolean isChineseLanguage() {
        return CHINESE.equals(Locale.getDefault().getLanguage());
    }

    /**
     * Format a date and time.
     *
     * @param context Context
     * @param millis the time
     * @param flags DateUtils format flags
     * @return the text
     */
    public static String formatChinaDateTime(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context, millis, flags);
    }

    /**
     * Format a range of dates into the formatter.
     *
     * @param context Context
     * @param formatter receives the text
     * @param startMillis start of the range
     * @param endMillis end of the range
     * @param flags DateUtils format flags
     * @return the text
     */
    public static String formatChinaDateRange(Context context, Formatter formatter, long startMillis,
        long endMillis, int flags) {
        return DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags).toString();
    }
}
