/*
 * Gives interstitial-ad callers an AdEventAdapter subclass whose seven event overrides all have
 * empty bodies, so a caller overrides only the events it needs.
 */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.hms.ads.AdEventAdapter;
import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * interstitial ad callback class
 * @hide
 */
@InnerApi
public class InterstitialAdListener extends AdEventAdapter {
    @InnerApi
    public InterstitialAdListener() {
    }

    @Override
    @InnerApi
    public void onAdClosed() {

    }

    @Override
    @InnerApi
    public void onAdLoaded() {

    }

    /**
     * The failure code is ignored here; a subclass must override this method to act on it.
     */
    @Override
    @InnerApi
    public void onAdFailed(int errorCode) {

    }

    @Override
    @InnerApi
    public void onAdOpened() {

    }

    @Override
    @InnerApi
    public void onAdClicked() {

    }

    @Override
    @InnerApi
    public void onAdLeave() {

    }

    @Override
    @InnerApi
    public void onAdImpression() {

    }
}
