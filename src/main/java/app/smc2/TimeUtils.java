package app.smc2;

import com.huawei.base.utils.LogUtils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class TimeUtils {
    public static final String TAG = "a";

    /**
     * monthIndex
     *
     * @param iInYear  year
     * @param iInMonth month
     * @return integer
     */
    public static int monthIndex(int iInYear, int iInMonth) {
        return iInYear * 12 + iInMonth;
    }

    /**
     * Converts epoch milliseconds to a UTC date time
     *
     * @param milliSeconds milliSeconds
     * @return ZonedDateTime
     */
    public static ZonedDateTime toUtcTime(long milliSeconds) {
        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(milliSeconds), ZoneOffset.UTC);
        LogUtils.info(TAG, "utc time is " + zonedDateTime.toString());
        zonedDateTime.withZoneSameInstant(ZoneId.of("Asia/Shanghai"));
        LogUtils.info(TAG, "beijing time is " + zonedDateTime.toString());
        return zonedDateTime;
    }
}
