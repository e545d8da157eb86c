package com.huawei.hiassistant.platform.base.commonrejection;

/**
 * CommonRejection接口
 *
 */
public interface CommonRejectionCalculatorInterface {
    /**
     * 计算剩余可容忍的VAD前端时长
     *
     * @return 剩余时长，数据无效时为-1
     */
    long calculateNextVadFrontTime();

    /**
     * 获取VAD时间戳
     *
     * @return 获取VAD时间戳
     */
    long getVadEndTimestamp();

    /**
     * 判定开启功耗降级的VAD前端时是否超时
     *
     * @return true if timeout, false else
     */
    boolean isTimeOut();

    /**
     * 重置VAD前端时相关数据为初始值
     */
    void reset();

    /**
     * 设置当前开始VAD前端时的起始时间点
     *
     * @param startTimestamp startTimestamp
     */
    void setStartTimestamp(long startTimestamp);

    /**
     * 设置VAD前端时的最后静音点
     *
     * @param vadEndTimestamp vadEndTimestamp
     */
    void setVadEndTimestamp(long vadEndTimestamp);

    /**
     * 保存总的VAD前端时间
     *
     * @param vadFrontTime vadFrontTime
     */
    void setVadFrontTime(int vadFrontTime);
}
