/*
 * Carries a single flag, written by setSupportCallLog and read by isSupportCallLog.
 */
package com.huawei.caas.voipmgr.common;

/**
 * CallLogSwitchEntity
 */
public class CallLogSwitchEntity {
    // 服务是否开启
    private boolean isSupportCallLog;

    public boolean isSupportCallLog() {
        return isSupportCallLog;
    }

    public void setSupportCallLog(boolean supportCallLog) {
        isSupportCallLog = supportCallLog;
    }

    @Override
    public String toString() {
        // The class has no declared parent, so super.toString is Object's, which adds the class
        // name and hash code before the flag.
        return "CallLogSwitchEntity{" + super.toString() + ", isSupportCallLog = "
                + isSupportCallLog + '}';
    }
}
