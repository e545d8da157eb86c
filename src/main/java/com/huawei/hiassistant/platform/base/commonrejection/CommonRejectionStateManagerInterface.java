package com.huawei.hiassistant.platform.base.commonrejection;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;

/**
 * CommonRejectionStateManagerInterface
 *
 */
public interface CommonRejectionStateManagerInterface {
    /**
     * 根据记录的map判断当前是否处于降级模式
     *
     * @param interactionIdInfo interactionIdInfo
     * @return isCommonRejectionMode
     */
    boolean isCommonRejectionMode(InteractionIdInfo interactionIdInfo);

    /**
     * 清除所有降级状态
     */
    void resetState();

    /**
     * 设置交互信息对应的降级模式
     *
     * @param interactionIdInfo interactionIdInfo
     * @param rejectionMode     当前交互信息是否处于降级模式
     */
    void setRejectionMode(InteractionIdInfo interactionIdInfo, Boolean rejectionMode);
}
