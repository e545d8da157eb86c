/*
 * Records, for each interaction, whether it is in rejection mode. An interaction with no entry
 * reads as not in rejection mode. Every read, write and clear runs under one static lock. The
 * record is a FixedLinkedHashMap created with a size argument of 20.
 */
package com.huawei.hiassistant.platform.base.commonrejection;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 存储多轮会话中降级状态信息
 *
 */
class CommonRejectionStateManager implements CommonRejectionStateManagerInterface {
    private static final String TAG = "CommonRejectionStateManager";
    /**
     * The lock is static, so it serializes access across all instances, not just the singleton.
     */
    private static final Object STATUS_LOCK = new Object();

    /**
     * 交互信息与其是否处于降级模式的键值对
     */
    private FixedLinkedHashMap<InteractionIdInfo, Boolean> rejectionModeMap = new FixedLinkedHashMap<>(20);

    public CommonRejectionStateManager() {
    }

    /**
     * Returns the shared instance created through the holder class.
     */
    public static CommonRejectionStateManager getInstance() {
        return CommonRejectionStateManager.SingletonHolder.INSTANCE;
    }

    /**
     * 根据记录的map判断当前是否处于降级模式
     *
     * @param interactionIdInfo interactionIdInfo
     * @return isCommonRejectionMode
     */
    @Override
    public boolean isCommonRejectionMode(InteractionIdInfo interactionIdInfo) {
        // A null id reports false instead of throwing.
        if (interactionIdInfo == null) {
            KitLog.error(TAG, "isCommonRejectionMode error， interactionIdInfo is null.");
            return false;
        }
        // False stays the answer when no entry exists for the interaction.
        boolean result = false;
        // Read under STATUS_LOCK, like writes. Unboxing a stored null value throws
        // NullPointerException, since setRejectionMode accepts a null Boolean.
        synchronized (STATUS_LOCK) {
            if (this.rejectionModeMap.containsKey(interactionIdInfo)) {
                result = this.rejectionModeMap.get(interactionIdInfo);
            }
        }
        return result;
    }

    /**
     * 清除所有降级状态
     */
    @Override
    public void resetState() {
        // After clearing, every interaction reads as not in rejection mode until it is set again.
        synchronized (STATUS_LOCK) {
            KitLog.info(TAG, "resetState");
            this.rejectionModeMap.clear();
        }
    }

    /**
     * 设置交互信息对应的降级模式
     *
     * @param interactionIdInfo interactionIdInfo
     * @param rejectionMode     当前交互信息是否处于降级模式
     */
    @Override
    public void setRejectionMode(InteractionIdInfo interactionIdInfo, Boolean rejectionMode) {
        // The write happens under the same lock as reads, so a concurrent isCommonRejectionMode
        // sees either the old value or the new one.
        synchronized (STATUS_LOCK) {
            if (null != interactionIdInfo) {
                this.rejectionModeMap.put(interactionIdInfo, rejectionMode);
                KitLog.info(TAG, KitLog.getSecurityString(interactionIdInfo.getSessionId()
                        + "_" + interactionIdInfo.getInteractionId()) + " setRejectionMode " + rejectionMode + " finish");
            } else {
                // A null id changes nothing; it is only logged.
                KitLog.error(TAG, "setRejectionMode failed, interactionIdInfo is null.");
            }
        }
    }

    /**
     * SingletonHolder
     *
     */
    public static class SingletonHolder {
        /**
         * The holder class creates the instance on first use, once, through JVM class
         * initialization.
         */
        private static final CommonRejectionStateManager INSTANCE = new CommonRejectionStateManager();

        private SingletonHolder() {
        }
    }
}
