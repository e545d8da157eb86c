package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.AdContentData;

import java.util.List;
import java.util.Map;

/**
 * Interface definition callback of OpenSDK content ad load.
 *
 */
public interface ContentAdLoadListener {
    /**
     * Called when the Ad load success.
     */
    void onAdsLoaded(Map<String, List<AdContentData>> adMap);

    /**
     * Called when some error occurs and Ad load fail.
     * Receives the Error Code.
     */
    void onAdFailedToLoad(int errorCode);
}
