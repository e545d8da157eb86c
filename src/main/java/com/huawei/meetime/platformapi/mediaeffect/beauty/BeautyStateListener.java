package com.huawei.meetime.platformapi.mediaeffect.beauty;

/**
 * 美颜状态监听
 *
 */
public interface BeautyStateListener {
    /**
     * 美颜等级变化
     *
     * @param level 当前美颜等级
     */
    void onLevelChanged(int level);

    /**
     * 美颜状态开始
     */
    void onLevelAdjustStart();

    /**
     * 美颜状态结束
     */
    void onLevelAdjustEnd();
}
