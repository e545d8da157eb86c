package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.IRewardAd;

import java.util.List;
import java.util.Map;

/**
 * Interface definition callback of OpenSDK Reward Ad.
 *
 * @hide
 */
@InnerApi
public interface RewardAdListener {
    /**
     * Called when the Ad load success.
     */
    void onAdsLoaded(Map<String, List<IRewardAd>> ads);

    /**
     * Called when some error occurs and Ad load fail.
     * Receives the Error Code.
     */
    void onAdFailed(int errorCode);
}
