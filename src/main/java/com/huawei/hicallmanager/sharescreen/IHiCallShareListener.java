package com.huawei.hicallmanager.sharescreen;

/**
 * share state change listener
 *
 *
 */
public interface IHiCallShareListener {
    /**
     * share state change callback.
     *
     * @param newState new share state.
     * @param oldState old share state.
     * @param isInitiator is control starter
     */
    void onShareStateChange(int newState, int oldState, boolean isInitiator);
}
