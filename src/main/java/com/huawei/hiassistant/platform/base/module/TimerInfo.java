/*
 * Bundles a delay length, an integer timer code and an optional typed payload, exposed only
 * through getters.
 */
package com.huawei.hiassistant.platform.base.module;

/**
 * TimerInfo
 */
public class TimerInfo<T> {
    /**
     * time length for delay
     */
    private long delayTimeLength;

    /**
     * timer code
     */
    private int timerCode;

    private T object;

    /**
     * The two-argument form delegates with a null payload, so getObject returns null.
     */
    public TimerInfo(long delayTimeLength, int timerCode) {
        this(delayTimeLength, timerCode, null);
    }

    public TimerInfo(long delayTime, int timerCode, T object) {
        this.delayTimeLength = delayTime;
        this.timerCode = timerCode;
        this.object = object;
    }

    public long getDelayTimeLength() {
        return delayTimeLength;
    }

    public T getObject() {
        return object;
    }

    public int getTimerCode() {
        return timerCode;
    }

    @Override
    public String toString() {
        // Omits the payload, so two timers that differ only in their object print the same.
        return "TimerInfo[" + "delayTimeLength=" + delayTimeLength + ", " + "timerCode=" + timerCode + "]";
    }
}
