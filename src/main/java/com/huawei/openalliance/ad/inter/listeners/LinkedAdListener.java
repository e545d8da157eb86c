package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.LinkedSplashAd;

/**
 * Interface definition callback of OpenSDK Ad status changes.
 *
 */
@InnerApi
public interface LinkedAdListener extends AdListener {
    /**
     * Called when the Ad detail close.
     */
    void onAdDetailClosed(LinkedSplashAd ad);

    /**
     * Called when LinkedAd is loaded.
     *
     * @param privateAd the loaded ad implementation
     */
    void onLinkedAdLoaded(LinkedSplashAd privateAd);
}
