package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.LinkedSplashAd;

/**
 * Interface definition callback of OpenSDK ex splash.
 *
 * @hide
 */
@InnerApi
public interface IExSplashCallback {
    /**
     * Called whether the linked video can be displayed.
     *
     * @param linkedSplashAd
     *            the current linkedSplashAd.
     *
     * @return whether the linked video can be displayed. `TRUE` means `yes`.
     * FALSE means `no`.
     */
    boolean canDisplayLinkedVideo(LinkedSplashAd linkedSplashAd);
}
