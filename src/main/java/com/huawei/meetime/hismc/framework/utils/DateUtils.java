/*
 * Converts an epoch millisecond timestamp into a Beijing zoned date-time and flattens a year and
 * month into a single month count.
 */
package com.huawei.meetime.hismc.framework.utils;

import com.huawei.base.utils.LogUtils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * 时间工具类.
 */
public class DateUtils {
    private static final String TAG = DateUtils.class.getSimpleName();
    private static final int MONTHS_PER_YEAR = 12;
    private static final String BEIJING_ZONE = "Asia/Shanghai";

    private DateUtils() {
    }

    /**
     * 通过时间戳获取北京时间.
     *
     * @param timeStamp 时间戳
     * @return ZonedDateTime
     */
    public static ZonedDateTime getZonedDateTimeInBeijingZoneByUtcTime(long timeStamp) {
        ZonedDateTime result = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeStamp), ZoneOffset.UTC);
        LogUtils.info(TAG, "utc time is " + result.toString());
        // Keeps the instant and changes only the zone; for example, timestamp 0 is 00:00 UTC and
        // becomes 08:00 in Asia/Shanghai.
        result = result.withZoneSameInstant(ZoneId.of(BEIJING_ZONE));
        LogUtils.info(TAG, "beijing time is " + result.toString());
        return result;
    }

    /**
     * get total months by year.
     */
    public static int getMonthsByYear(int year, int month) {
        // For example, year 2 and month 3 give 12 * 2 + 3 = 27; month is added as given and not
        // range-checked.
        return MONTHS_PER_YEAR * year + month;
    }
}
