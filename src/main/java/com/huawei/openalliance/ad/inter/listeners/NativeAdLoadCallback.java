package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

/**
 * Interface definition callback of OpenSDK Native Ad.
 *
 */
public interface NativeAdLoadCallback {
    /**
     * Called when the Ad load success.
     *
     * @param ads the list of ad filled to ad slots
     * @param fromCache where the ad from
     */
    void onAdsLoaded(Map<String, List<INativeAd>> ads, boolean fromCache);

    /**
     * Called when some error occurs and Ad load fail.
     *
     * @param errorCode error code when fail
     * @param fromCache where the ad from
     */
    void onAdFailed(int errorCode, boolean fromCache);
}
