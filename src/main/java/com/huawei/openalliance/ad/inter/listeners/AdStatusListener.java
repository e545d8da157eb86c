package com.huawei.openalliance.ad.inter.listeners;

/**
 * Lifecycle callbacks of an ad, from start through reset and close.
 */
public interface AdStatusListener {

    /**
     * Advertise started.
     */
    void onAdStarted();

    /**
     * Advertise finished.
     */
    void onAdFinished();

    /**
     * Left from ad.
     */
    void onAdLeft();

    /**
     * Ad has been reset.
     */
    void onAdReset();

    /**
     * Ad has been closed
     */
    void onAdClosed();
}
