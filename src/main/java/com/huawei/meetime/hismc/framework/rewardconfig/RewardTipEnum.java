package com.huawei.meetime.hismc.framework.rewardconfig;

/**
 * 奖励金提示类型
 */
public enum RewardTipEnum {
    /**
     * 免费过期时间提示类型
     */
    EXPIRED_FREE_END_TIME,

    /**
     * 奖励金耗尽,已有奖励金记录提示类型
     */
    NO_REWARD_TO_SEND,

    /**
     * 奖励金耗尽,新老用户首次收到消息提示类型
     */
    NO_REWARD_TO_RECEIVE,

    /**
     * 奖励金剩余预警提示类型:剩余奖励金大于零
     */
    REMAINING_NUMBER_WARNING_MORE_THAN_ZERO,

    /**
     * 奖励金剩余预警提示类型:剩余奖励金等于零
     */
    REMAINING_NUMBER_WARNING_ZERO,

    /**
     * 不需要弹窗
     */
    NOT_NEED_TIP;
}
