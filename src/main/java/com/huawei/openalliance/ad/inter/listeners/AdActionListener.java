package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * Interface definition callback of OpenSDK Ad action for ex splash and feed.
 *
 * @hide
 */
@InnerApi
public interface AdActionListener {
    /**
     * Called when the Ad appear.
     */
    void onAdShowed();

    /**
     * Called when users click Ad action(button/view/...).
     */
    void onAdClick();
}
