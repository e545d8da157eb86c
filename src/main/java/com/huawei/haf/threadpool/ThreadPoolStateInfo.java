/*
 * Mutable snapshot of a thread pool's sizes, queue counts and timing statistics, filled by three
 * init methods and then read through getters. initPoolState copies live values from a
 * HealthThreadPoolExecutor, initPoolTotalStatistics sets totals since start, and
 * initPoolStageStatistics sets figures for one stage interval. Each method writes its own set of
 * fields, so they can run in any order. Any field whose method was never called stays zero.
 */
package com.huawei.haf.threadpool;

public final class ThreadPoolStateInfo {
    /**
     * Cumulative since start and set only by initPoolTotalStatistics; the mStage fields hold the
     * same kind of figures for one interval.
     */
    private long mTotalCompletedNum;
    private long mStageCompletedNum;
    private int mMaximumPoolSize;
    private int mCorePoolSize;
    private int mPoolSize;
    private int mLargestPoolSize;
    /**
     * Supplied by the caller of initPoolState rather than read from the executor like its
     * neighbours.
     */
    private int mActiveCount;
    private int mTaskRunNum;
    private int mTaskWaitNum;
    /**
     * Waiting counts for the core and serial queues, each from its own executor getter and kept
     * apart from mTaskWaitNum.
     */
    private int mCoreQueueWaitNum;
    private int mSerialQueueWaitNum;
    private long mMaxCostTime;
    private long mStageCostTimes;
    private long mStageMaxCostTime;
    private long mTotalCostTimes;
    /**
     * Length of the interval the stage figures cover, in whatever unit the caller passes.
     */
    private long mStageInterval;

    public ThreadPoolStateInfo() {
    }

    public int getActiveCount() {
        return mActiveCount;
    }

    public int getCorePoolSize() {
        return mCorePoolSize;
    }

    /**
     * corePool排队等待执行的任务数，可以根据此任务数判断线程池繁忙情况.
     */
    public int getCoreQueueWaitNum() {
        return mCoreQueueWaitNum;
    }

    /**
     * 最大的使用过的线程数。
     */
    public int getLargestPoolSize() {
        return mLargestPoolSize;
    }

    /**
     * 累计运行最大时长
     */
    public long getMaxCostTime() {
        return mMaxCostTime;
    }

    /**
     * 线程池当前最大线程数.
     */
    public int getMaximumPoolSize() {
        return mMaximumPoolSize;
    }

    public int getPoolSize() {
        return mPoolSize;
    }

    /**
     * SerialPool排队等待执行的任务数，可以根据此任务数判断线程池繁忙情况.
     */
    public int getSerialQueueWaitNum() {
        return mSerialQueueWaitNum;
    }

    /**
     * 阶段内完成的任务数（相对getTotalCompletedNum而言）.
     *
     * @return 返回某个阶段时间统计量
     */
    public long getStageCompletedNum() {
        return mStageCompletedNum;
    }

    public long getStageCostTimes() {
        return mStageCostTimes;
    }

    public long getStageInterval() {
        return mStageInterval;
    }

    /**
     * 阶段最大运行时长
     */
    public long getStageMaxCostTime() {
        return mStageMaxCostTime;
    }

    /**
     * 正在执行的任务数
     */
    public int getTaskRunNum() {
        return mTaskRunNum;
    }

    /**
     * 待执行的任务数
     */
    public int getTaskWaitNum() {
        return mTaskWaitNum;
    }

    /**
     * 线程池从启动累计执行的任务数。
     */
    public long getTotalCompletedNum() {
        return mTotalCompletedNum;
    }

    /**
     * 线程池累计运行时长
     */
    public long getTotalCostTimes() {
        return mTotalCostTimes;
    }

    /**
     * Overwrites only the four stage fields, leaving pool-state and total figures untouched.
     */
    public void initPoolStageStatistics(long statisticsInterval, long stageCompletedNum, long stageCostTimes,
                                 long stageMaxCostTimes) {
        mStageInterval = statisticsInterval;
        mStageCompletedNum = stageCompletedNum;
        mStageCostTimes = stageCostTimes;
        mStageMaxCostTime = stageMaxCostTimes;
    }

    /**
     * Copies nine fields: eight from executor getters, with getTaskWaitRunNum filling
     * mTaskWaitNum, and activeCount from the argument.
     */
    public void initPoolState(ThreadPoolManager.HealthThreadPoolExecutor threadPoolExecutor, int activeCount) {
        mMaximumPoolSize = threadPoolExecutor.getMaximumPoolSize();
        mCorePoolSize = threadPoolExecutor.getCorePoolSize();
        mPoolSize = threadPoolExecutor.getPoolSize();
        mLargestPoolSize = threadPoolExecutor.getLargestPoolSize();

        mActiveCount = activeCount;

        mTaskRunNum = threadPoolExecutor.getTaskRunNum();
        mTaskWaitNum = threadPoolExecutor.getTaskWaitRunNum();

        mCoreQueueWaitNum = threadPoolExecutor.getCoreQueueWaitNum();
        mSerialQueueWaitNum = threadPoolExecutor.getSerialQueueWaitNum();
    }

    /**
     * Overwrites only the three cumulative fields; maxCostTime is stored in mMaxCostTime, which
     * getMaxCostTime returns.
     */
    public void initPoolTotalStatistics(long totalCompletedNum, long totalCostTimes, long maxCostTime) {
        mTotalCompletedNum = totalCompletedNum;
        mTotalCostTimes = totalCostTimes;
        mMaxCostTime = maxCostTime;
    }
}
