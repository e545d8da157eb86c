/*
 * Time helpers for stories. They return the current time from the server clock, falling back to
 * the device clock, and derive a cutoff one day earlier. They also format a timestamp with a
 * caller-supplied pattern and test whether two dates fall on the same calendar day.
 */
package com.huawei.himsg.story.util;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.CaasUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

/**
 * 地缩时间转换类
 */

public class StoryTimeUtils {
    /**
     * Despite their names, these constants are millisecond counts: 60,000 per minute, 1,000 per
     * second, 3,600,000 per hour and 86,400,000 per day.
     */
    public static final long SEC_TO_MIN = 1000 * 60L;

    public static final long MILLI_TO_SEC = 1000L;

    public static final long MIN_TO_HOUR = 1000 * 3600L;

    public static final long HOUR_TO_DAY = 1000 * 3600 * 24L;

    public static final int STORY_DISPLAY_DURATION = 24;

    private static final String TAG = StoryTimeUtils.class.getSimpleName();

    private StoryTimeUtils() {
    }

    private static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前服务器时间
     *
     * @return Long
     */
    public static long getCurrentTime() {
        // A server time of zero or less counts as invalid and is replaced by the device clock.
        // Only validity is logged, never the value.
        long currentTime = CaasUtil.getCurServerTime();
        LogUtils.info(TAG, String.format(Locale.ENGLISH, "getCurrentTime: %s",
                currentTime <= 0 ? "invalid time" : "valid time"));
        return currentTime <= 0 ? currentTimeMillis() : currentTime;
    }

    /**
     * 将时间戳按指定格式转换为字符串
     *
     * @param time   time
     * @param format format
     * @return String
     */
    public static String getDateToString(long time, String format) {
        // An empty pattern, or one that `SimpleDateFormat` rejects with
        // `IllegalArgumentException`, yields an empty string. Output uses the default `FORMAT`
        // locale.
        try {
            if (TextUtils.isEmpty(format)) {
                return "";
            }
            Date date;
            date = new Date(time);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,
                    Locale.getDefault(Locale.Category.FORMAT));

            return simpleDateFormat.format(date);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "Invalid pattern");
        }
        return "";
    }

    /**
     * 获取当前时间一天之前
     */
    public static long getStoryValidTime() {
        // Subtracts one day in milliseconds. For example, 1,000,000,000 becomes 913,600,000.
        // `getTimeBeforeOneDay` computes the same value.
        return getCurrentTime() - StoryTimeUtils.HOUR_TO_DAY;
    }

    public static long getTimeBeforeOneDay() {
        return getCurrentTime() - StoryTimeUtils.HOUR_TO_DAY;

    }

    /**
     * isSameDate
     *
     * @param textDay1 textDay1
     * @param textDay2 textDay2
     * @return boolean
     */
    public static boolean isSameDate(LocalDate textDay1, LocalDate textDay2) {
        // A null on either side gives false. Otherwise day of month, month and year must all
        // match.
        if (textDay2 == null || textDay1 == null) {
            return false;
        }
        return textDay1.getDayOfMonth() == textDay2.getDayOfMonth()
                && textDay1.getMonth() == textDay2.getMonth()
                && textDay1.getYear() == textDay2.getYear();
    }
}
