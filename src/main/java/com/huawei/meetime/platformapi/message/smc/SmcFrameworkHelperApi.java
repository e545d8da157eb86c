package com.huawei.meetime.platformapi.message.smc;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 * 该类是SmcFrameworkHelper对外的接口类，不建议在其他模块引用
 * 引用后如果发生API变化，编译或运行时会有问题
 * 其他模块如果想使用，请将API迁移到SmcManager或者SmcHelper的对外API中
 */

public interface SmcFrameworkHelperApi {
    /**
     * Key under which PlatformApiFactory looks up the implementation. It must match the name the
     * implementing module registers with, or create() cannot resolve one.
     */
    String MODULE_NAME = "SmcFrameworkHelper";

    /**
     * Creates an instance of SmcFrameworkHelperApi
     *
     * @return SmcFrameworkHelperApi instance of SmcFrameworkHelperApi
     */
    static SmcFrameworkHelperApi create() {
        // The interface class is the requested type. What comes back is whatever the factory has
        // bound to MODULE_NAME, so callers depend only on this interface.
        return PlatformApiFactory.create(MODULE_NAME, SmcFrameworkHelperApi.class);
    }

    /**
     * isAllowSmcFeatureDisplay
     * @return boolean
     */
    boolean isAllowSmcFeatureDisplay();

    /**
     * removeRewardTipPromptedMsgId
     */
    void removeRewardTipPromptedMsgId();

    /**
     * getRewardConfigInfoFromCloud
     * @param type type
     */
    void getRewardConfigInfoFromCloud(int type);

    /**
     * hasRewardTip
     * @return boolean
     */
    boolean hasRewardTip();

    /**
     * clearSmcSp
     */
    void clearSmcSp();

    /**
     * restoreDefaultRewardTip
     */
    void restoreDefaultRewardTip();

    /**
     * hasDuplicatedBeiDouMessages
     * @param messageId messageId
     * @param timestamp timestamp
     * @param direction direction
     * @return boolean
     */
    boolean hasDuplicatedBeiDouMessages(String messageId, long timestamp, int direction);

    /**
     * hasUpdateVersionTip
     * @return boolean
     */
    boolean hasUpdateVersionTip();

    /**
     * isExpiredRewardFreeTime
     * @param timeout timeout
     * @return boolean
     */
    boolean isExpiredRewardFreeTime(long timeout);

    /**
     * getReplyMsgResource
     * @param pkgNameIndex pkgNameIndex
     * @param serviceType serviceType
     * @param quickReplyType quickReplyType
     * @return string
     */
    String getReplyMsgResource(int pkgNameIndex, String serviceType, int quickReplyType);
}
