/*
 * Tracks how much of the allowed front-VAD silence time is left. Remaining time is vadFrontTime
 * minus (vadEndTimestamp minus startTimestamp), in milliseconds, since the 10000 default is
 * described as 10s. Callers set the start and end timestamps, and optionally the budget, then
 * query. Each field is volatile but written separately without a lock, so a reader may see one
 * updated field and not another. reset returns all three fields to their defaults before the next
 * round.
 */
package com.huawei.hiassistant.platform.base.commonrejection;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 功耗通用降级计算器，用来计算VAD前端时整个静音点应当超过多长再判定为超时
 *
 */
class CommonRejectionCalculator implements CommonRejectionCalculatorInterface {
    private static final String TAG = "CommonRejectionCalculator";

    /**
     * 常规VAD前端时，前端录音起始时刻时间戳
     */
    private volatile long startTimestamp = 0L;

    /**
     * 常规VAD前端时，前端录音结束时刻时间戳
     */
    private volatile long vadEndTimestamp = 0L;

    /**
     * 常规VAD前端时，最大可容忍的静音点时长，默认10s
     */
    private volatile int vadFrontTime = CommonRejection.Constants.VAD_FRONT_TIMEOUT;

    public CommonRejectionCalculator() {
    }

    /**
     * 获取CommonRejectionCalculator
     *
     * @return {@link CommonRejectionCalculator}
     */
    public static CommonRejectionCalculator getInstance() {
        // The holder class creates the instance on first use. JVM class initialization makes that
        // creation happen once, even under concurrent calls.
        return CommonRejectionCalculator.SingletonHolder.INSTANCE;
    }

    /**
     * 数据状态是否有效
     *
     * @return true if valid, false else
     */
    private boolean isValid() {
        // An end before the start counts as invalid. Equal timestamps are valid and mean no
        // elapsed time, which is the state right after reset.
        return this.vadEndTimestamp >= this.startTimestamp;
    }

    /**
     * 计算剩余可容忍的VAD前端时长
     *
     * @return 剩余时长，数据无效时为-1
     */
    @Override
    public long calculateNextVadFrontTime() {
        final long nextVadFrontTime;
        if (this.isValid()) {
            // Example: start 1000, end 7000 and budget 10000 give 10000 - 6000 = 4000. An elapsed
            // time longer than the budget gives a negative result, such as -2000 for 12000 ms.
            nextVadFrontTime = this.vadFrontTime - (this.vadEndTimestamp - this.startTimestamp);
        } else {
            // The -1 sentinel is itself at most 500, so isTimeOut reports a timeout for invalid
            // data as well.
            nextVadFrontTime = -1;
        }
        KitLog.info(TAG, "calculateNextVadFrontTime =" + nextVadFrontTime);
        return nextVadFrontTime;
    }

    /**
     * 获取VAD时间戳
     *
     * @return 获取VAD时间戳
     */
    @Override
    public long getVadEndTimestamp() {
        return this.vadEndTimestamp;
    }

    /**
     * 判定开启功耗降级的VAD前端时是否超时
     *
     * @return true if timeout, false else
     */
    @Override
    public boolean isTimeOut() {
        // With 4000 left this is false. An elapsed time of 9600 leaves 400, which is at most 500,
        // so it is true.
        return this.calculateNextVadFrontTime() <= CommonRejection.Constants.MIN_VAD_FRONT_TIME;
    }

    /**
     * 重置VAD前端时相关数据为初始值
     */
    @Override
    public void reset() {
        this.startTimestamp = 0L;
        this.vadEndTimestamp = 0L;
        // Any budget set earlier through setVadFrontTime lasts only until this reset.
        this.vadFrontTime = CommonRejection.Constants.VAD_FRONT_TIMEOUT;
    }

    /**
     * 设置当前开始VAD前端时的起始时间点
     *
     * @param startTimestamp startTimestamp
     */
    @Override
    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    /**
     * 设置VAD前端时的最后静音点
     *
     * @param vadEndTimestamp vadEndTimestamp
     */
    @Override
    public void setVadEndTimestamp(long vadEndTimestamp) {
        this.vadEndTimestamp = vadEndTimestamp;
    }

    /**
     * 保存总的VAD前端时间
     *
     * @param vadFrontTime vadFrontTime
     */
    @Override
    public void setVadFrontTime(int vadFrontTime) {
        KitLog.info(TAG, "setVadFrontTime = " + vadFrontTime);
        // There is no validation. A budget of 0 with zero elapsed time gives 0 remaining, which
        // already counts as a timeout.
        this.vadFrontTime = vadFrontTime;
    }

    /**
     * SingletonHolder
     *
     */
    public static class SingletonHolder {
        /**
         * This is the instance getInstance returns. Instances made through the constructor do not
         * share its state.
         */
        private static final CommonRejectionCalculator INSTANCE = new CommonRejectionCalculator();

        private SingletonHolder() {
        }
    }
}
