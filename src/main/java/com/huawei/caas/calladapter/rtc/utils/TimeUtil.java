package com.huawei.caas.calladapter.rtc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Ten hours in milliseconds: 1000 * 60 * 60 * 10 = 36,000,000.
     */
    private static final long DURATION_TIME = 1000 * 60 * 60 * 10;

    /**
     * constructor of TimeUtil
     */
    private TimeUtil() {

    }

    /**
     * 生成过期时间
     *
     * @return 时间ISO8601
     */
    public static String getExpireTime() {
        // The pattern ends in a literal Z, so the format uses the UTC time zone.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dataFormat.format(new Date(System.currentTimeMillis() + DURATION_TIME));
    }

}
