/*
 * Converts between epoch milliseconds and the three timestamp layouts named in the constants,
 * choosing the parse layout from the input length alone. dateToStamp and getStringDate both go
 * through getDatePatternString and parse in the default time zone. Failures are logged and turned
 * into 0 or an empty Optional.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Optional;

public class TimesUtil {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN_YYYY_MMDD_HHMMSS = "yyyyMMddHHmmss";
    public static final String DATE_PATTERN_YYYY_MMDD_HHMMSS_SSS = "yyyyMMddHHmmssSSS";
    private static final long DEFAULT_LONG = 0;
    private static final String TAG = "TimesUtil";

    private TimesUtil() {
    }

    /**
     * An empty string, or one that does not parse in the layout chosen for its length, gives 0.
     */
    public static long dateToStamp(String str) {
        if (TextUtils.isEmpty(str)) {
            return DEFAULT_LONG;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getDatePatternString(str), Locale.CHINA);
        try {
            return simpleDateFormat.parse(str).getTime();
        } catch (ParseException e) {
            KitLog.error(TAG, "ParseException" + e.getMessage());
            return DEFAULT_LONG;
        }
    }

    /**
     * Formats time as 17 digits, year through milliseconds, so two calls with the same millisecond
     * give the same id.
     */
    public static String generateWakeupId(long time) {
        return new SimpleDateFormat(DATE_PATTERN_YYYY_MMDD_HHMMSS_SSS, Locale.CHINA).format(Long.valueOf(time));
    }

    public static String getDateFormat() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).format(Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Length picks the layout: 14 chars gives yyyyMMddHHmmss, 17 adds milliseconds, and 19 gives
     * the dashed DATE_FORMAT layout. Any other length is logged and then tried as the 14-char
     * layout.
     */
    private static String getDatePatternString(String str) {
        if (str.length() == 14) {
            return DATE_PATTERN_YYYY_MMDD_HHMMSS;
        }
        if (str.length() == 17) {
            return DATE_PATTERN_YYYY_MMDD_HHMMSS_SSS;
        }
        if (str.length() == 19) {
            return "yyyy-MM-dd HH:mm:ss";
        }
        KitLog.warn(TAG, "getDatePatternString unsupported date pattern");
        return DATE_PATTERN_YYYY_MMDD_HHMMSS;
    }

    /**
     * Re-renders a 14-, 17- or 19-char timestamp in the yyyy-MM-dd HH:mm:ss layout, so a 17-char
     * input loses its milliseconds.
     */
    public static Optional<String> getStringDate(String str) {
        if (TextUtils.isEmpty(str)) {
            KitLog.warn(TAG, "getStringDate time isEmpty");
            return Optional.empty();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getDatePatternString(str), Locale.CHINA);
        try {
            return Optional.of(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(simpleDateFormat.parse(str)));
        } catch (ParseException e) {
            KitLog.error(TAG, "parse exception " + e.getMessage());
            return Optional.empty();
        }
    }
}
