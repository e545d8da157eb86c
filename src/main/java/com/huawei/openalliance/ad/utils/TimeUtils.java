package com.huawei.openalliance.ad.utils;

/**
 * Time helpers of the ad SDK.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * The wall-clock time in milliseconds, as the ad events carry it.
     *
     * @return the current time
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
