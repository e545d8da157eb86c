package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * Interface definition callback of OpenSDK Reward Ad status changes.
 *
 * @hide
 */
@InnerApi
public interface IRewardAdStatusListener {

    /**
     * Called when the reward is completed.
     */
    void onRewarded();

    /**
     * Called when the ad exposure completed.
     */
    void onAdShown();

    /**
     * Called when the ad clicked.
     */
    void onAdClicked();

    /**
     * Called when the ad Completed.
     */
    void onAdCompleted();

    /**
     * Called when the ad closed.
     */
    void onAdClosed();

    /**
     * Called when the ad shown failed.
     */
    void onAdError(int code, int extra);

}
