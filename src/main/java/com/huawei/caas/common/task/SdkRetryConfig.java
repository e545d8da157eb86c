/*
 * Mutable holder for a retry count and an interval between attempts; both stay zero until set, and
 * nothing checks their ranges.
 */
package com.huawei.caas.common.task;

public class SdkRetryConfig {

    private int retryTimes;

    private long timeInterval;

    public SdkRetryConfig() {
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }
}
