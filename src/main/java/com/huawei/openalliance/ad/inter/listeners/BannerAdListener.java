package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * Interface definition callback of OpenSDK Banner Ad.
 *
 * @hide
 */
@InnerApi
public interface BannerAdListener {
    /**
     * Called when the Ad load success.
     */
    void onAdLoaded();

    /**
     * Called when some error occurs and Ad load fail.
     * Receives the Error Code.
     */
    void onAdFailedToLoad(int errorCode);

    /**
     * Called when the Ad closed.
     */
    void onAdClosed();

}
