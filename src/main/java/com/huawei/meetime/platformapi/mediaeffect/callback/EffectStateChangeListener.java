package com.huawei.meetime.platformapi.mediaeffect.callback;

/**
 * 嵌入算法业务状态变化
 *
 */
public interface EffectStateChangeListener {
    /**
     * 低光状态变化,自动低光检测（夜景、逆光、前景有色温）才有效
     *
     * @param isLowLight 是否处于低光状态
     */
    void onLowLightModeChanged(boolean isLowLight);

    /**
     * 低光增强启动和退出
     *
     * @param isNeedTips 是否需要展示低光/低光增强提示
     */
    void onLowLightEnhanceWorking(boolean isNeedTips);

    /**
     * 超分状态变化
     *
     * @param isWorking 是否处于夜景enable的场景
     */
    void superResolutionModeChanged(boolean isWorking);

    /**
     * 分布式状态变化
     *
     * @param isDistributedState 是否为分布式
     */
    void onDistributedCameraWorking(boolean isDistributedState);

    /**
     * 模型下载失败
     *
     * @param resName         资源名
     * @param downLoadPercent 下载失败对应的下载进度
     */
    void onDownloadResourceFailed(String resName, int downLoadPercent);
}
