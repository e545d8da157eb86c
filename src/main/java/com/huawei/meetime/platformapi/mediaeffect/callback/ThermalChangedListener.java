package com.huawei.meetime.platformapi.mediaeffect.callback;

/**
 * 温度监听状态回调
 *
 */
public interface ThermalChangedListener {
    /**
     * 热限状态变化
     *
     * @param currentThermalLevel 当前热限状态
     */
    void onThermalChanged(int currentThermalLevel);

    /**
     * 恢复延时任务
     */
    void restoreDelayTask();
}
