/*
 * Base class whose ad event callbacks all have empty bodies, so a subclass overrides only the
 * events it needs.
 */
package com.huawei.hms.ads;

import com.huawei.hms.ads.annotation.PublicApi;

@PublicApi
public class AdEventAdapter {
    @PublicApi
    public AdEventAdapter() {
    }

    @PublicApi
    public void onAdClicked() {
    }

    @PublicApi
    public void onAdClosed() {
    }

    /**
     * The int error code reaches this method but the default body ignores it.
     */
    @PublicApi
    public void onAdFailed(int errorCode) {
    }

    @PublicApi
    public void onAdImpression() {
    }

    @PublicApi
    public void onAdLeave() {
    }

    @PublicApi
    public void onAdLoaded() {
    }

    @PublicApi
    public void onAdOpened() {
    }
}
