package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * Base Interface definition callback of OpenSDK Ad.
 *
 * @hide
 */
@InnerApi
public interface AdListener {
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
     * Called when the Ad dismissed.
     */
    void onAdDismissed();
}
