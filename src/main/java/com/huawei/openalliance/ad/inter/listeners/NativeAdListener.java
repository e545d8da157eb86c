package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

/**
 * Interface definition callback of OpenSDK Native Ad.
 *
 * @hide
 */
@InnerApi
public interface NativeAdListener {
    /**
     * Called when the Ad load success.
     *
     * @param ads the loaded ads. key is the adType, value is the loaded
     * ad list for the type.
     */
    void onAdsLoaded(Map<String, List<INativeAd>> ads);

    /**
     * Called when some error occurs and Ad load fail.
     * Receives the Error Code.
     */
    void onAdFailed(int errorCode);
}
