package com.huawei.haf.common.dfx;

/**
 * DFX monitor task
 */
public interface DfxMonitorTask {
    /**
     * Lower bound in milliseconds applied by DfxMonitorCenter.startMonitor to monitorDelayTime.
     */
    long MIN_MONITOR_TIME_INTERVAL = 1000L;

    /**
     * get monitor delay
     *
     * @return monitor delay
     */
    long monitorDelayTime();

    /**
     * do monitor
     */
    void onMonitor();
}
