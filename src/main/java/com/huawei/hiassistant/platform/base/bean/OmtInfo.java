/*
 * Tracks a 2000 ms window measured on SystemClock.elapsedRealtime, together with an active or
 * inactive status. The status is volatile, so a change made by one thread is seen by others.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.os.SystemClock;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class OmtInfo {
    private static final String TAG = "OmtInfo";
    private static final int TIME_OUT = 2000;
    private long startTime;
    private volatile int status;

    public OmtInfo(long startTime) {
        // A start time of zero or less is ignored, which leaves startTime at 0 and makes isActive
        // false whatever the status is.
        if (startTime > 0) {
            this.startTime = startTime;
        }
        this.status = OmtInfo.Status.STATUS_ACTIVE;
    }

    public long getLeaveTime() {
        // Example: with a start at 10,000 and a call at 10,500, the result is 2,000 minus 500, or
        // 1,500 ms left. The value goes negative once the window has passed.
        return TIME_OUT - (SystemClock.elapsedRealtime() - startTime);
    }

    public long getStartTime() {
        return this.startTime;
    }

    public boolean isActive() {
        return status == OmtInfo.Status.STATUS_ACTIVE && startTime > 0 && SystemClock.elapsedRealtime() - startTime <= TIME_OUT;
    }

    public void setStatus(int status) {
        KitLog.debug(TAG, "setStatus:{}", status == Status.STATUS_ACTIVE ? "active" : "no active");
        this.status = status;
    }

    public static final class Status {
        public static final int STATUS_ACTIVE = 0;
        public static final int STATUS_INACTIVE = 1;
    }
}
