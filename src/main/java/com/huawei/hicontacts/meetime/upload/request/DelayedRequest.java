/*
 * Wraps a RequestBase as a java.util.concurrent Delayed element that falls due delayTime
 * milliseconds after it was created. The constructor registers the wrapper on the request through
 * setDelayedRequest. getNextDelayTime looks up the delay that follows the current one in
 * Constants' schedule.
 */
package com.huawei.hicontacts.meetime.upload.request;

import com.huawei.hicontacts.meetime.upload.Constants;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * USE FOR REQUEST SYNC
 */
public class DelayedRequest implements Delayed {
    private RequestBase request;

    private int delayTime;

    private long execTime;

    public DelayedRequest(RequestBase request, int delayTime) {
        this.request = request;
        // The delay is in milliseconds, matching getDelay's conversion. Example: delayTime 2000 at
        // clock 10000 gives execTime 12000; at 11000, getDelay(SECONDS) returns 1.
        execTime = delayTime + System.currentTimeMillis();
        this.delayTime = delayTime;
        request.setDelayedRequest(this);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        long diffTime = execTime - System.currentTimeMillis();
        return unit.convert(diffTime, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(@NotNull Delayed other) {
        if (other instanceof DelayedRequest) {
            // The earlier execTime orders first; any other kind of Delayed compares as equal.
            return ((int) (execTime - ((DelayedRequest) other).execTime));
        }
        return 0;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        // Setting a new delay restarts the wait from now, not from the old start.
        execTime = delayTime + System.currentTimeMillis();
    }

    public int getNextDelayTime() {
        // Finds where the current delay sits in Constants' schedule, then returns the value after
        // it.
        int index = Constants.getDelayedTimeIndex(delayTime);
        return Constants.getNextDelay(index);
    }

    @Override
    public boolean equals(Object obj) {
        // Uses object identity, so two wrappers holding the same request and time are still
        // unequal.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public RequestBase getRequest() {
        return request;
    }
}
