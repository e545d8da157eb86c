package com.huawei.openalliance.ad.inter.listeners;

/**
 * Reward callbacks with no annotation marking them as inner API.
 */
public interface IRewardExtraListener {
    /**
     * Called when the reward is completed.
     */
    void onRewarded();

    /**
     * Called when user skipped the reward advertising
     */
    void onRewardSkipped();
}
