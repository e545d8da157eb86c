/*
 * Callback a thread pool consults for whether to monitor itself, its total and minimum statistics
 * intervals, where to report state snapshots keyed by thread type, and per-thread block monitor
 * tasks.
 */
package com.huawei.haf.threadpool;

import androidx.annotation.NonNull;

import com.huawei.haf.common.dfx.block.ThreadMonitorTask;

public interface ThreadPoolCallback {

    /**
     * 线程池是否需要检测自身状态。
     */
    boolean isMonitorTask();

    /**
     * 统计时间间隔.
     */
    long statisticsTimeInterval();

    /**
     * 最小分段统计时间.
     */
    long minStatisticsTimeInterval();

    /**
     * 上报线程池状态信息
     */
    void threadPoolStateInfo(@NonNull String threadType, @NonNull ThreadPoolStateInfo threadPoolStateInfo);

    /**
     * 为指定线程创建阻塞监控任务
     */
    ThreadMonitorTask createBlockMonitorTask(@NonNull Thread thread);
}
