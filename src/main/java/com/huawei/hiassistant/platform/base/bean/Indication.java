/*
 * Holds an interrupt flag, false by default, and a wait time that starts at 2000. Callers can
 * overwrite the wait time with any long value, and nothing here checks it.
 */
package com.huawei.hiassistant.platform.base.bean;

public class Indication {
    private boolean isInterrupt = false;
    private long interruptWaitTime = 2000;

    public long getInterruptWaitTime() {
        return interruptWaitTime;
    }

    public boolean isInterrupt() {
        return isInterrupt;
    }

    public void setInterrupt(boolean interrupt) {
        isInterrupt = interrupt;
    }

    public void setInterruptWaitTime(long interruptWaitTime) {
        this.interruptWaitTime = interruptWaitTime;
    }
}
