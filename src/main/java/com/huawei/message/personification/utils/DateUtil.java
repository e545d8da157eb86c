/*
 * Converts between wall-clock time and strings in the fixed "yyyy-MM-dd HH:mm:ss" pattern, and
 * measures spans of time. A timestamp from getTimestamp can be passed back to getTimeElapse, which
 * parses both ends with the same pattern and subtracts them. isOverTwoMin works on raw epoch
 * milliseconds instead. Each call builds its own SimpleDateFormat, so no formatter instance is
 * shared between calls.
 */
package com.huawei.message.personification.utils;

import com.huawei.base.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：该工具类日期相关逻辑.
 */
public class DateUtil {
    /**
     * The pattern has second precision only, so milliseconds are dropped when formatting and
     * parsed spans come out as multiples of 1000.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = DateUtil.class.getSimpleName();

    // 超时2分钟
    private static final long TWO_MINUTE = 1000 * 60 * 2;

    /**
     * 计算从开始时间到当前时间经过的毫秒数
     *
     * @param startTime 开始时间
     * @return 经过的毫秒数，解析失败时为0
     */
    public static long getTimeElapse(String startTime) {
        // The end point is the current time rendered through the same pattern, so the result is
        // cut to whole seconds.
        return getTimeElapse(startTime, getTimestamp());
    }

    /**
     * 计算两个时间之间经过的毫秒数
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 经过的毫秒数，解析失败时为0
     */
    public static long getTimeElapse(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        long timeElapse = 0;
        try {
            Date begin = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            // The result is negative when endTime is earlier than startTime; for example, 10:00:00
            // to 10:02:30 on the same day gives 150000.
            timeElapse = end.getTime() - begin.getTime();
            LogUtils.info(TAG, "Elapsed time = " + timeElapse + " milliseconds");
        } catch (ParseException exception) {
            // A string that does not match the pattern leaves the result at 0, the same value as
            // two equal times.
            LogUtils.error(TAG, "Parse time error!");
        }
        return timeElapse;
    }

    private DateUtil() {
    }

    /**
     * 描述：获取当前时间戳.
     *
     * @return 当前时间戳
     */
    public static String getTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    /**
     * 判断是否超时两分钟
     *
     * @param startTime 开始时间
     * @return 是否超过时间间隔
     */
    public static boolean isOverTwoMin(long startTime) {
        long curTime = System.currentTimeMillis();
        // The comparison is strictly greater, so exactly 120000 ms after startTime still counts as
        // within two minutes.
        return curTime - startTime > TWO_MINUTE;
    }
}
