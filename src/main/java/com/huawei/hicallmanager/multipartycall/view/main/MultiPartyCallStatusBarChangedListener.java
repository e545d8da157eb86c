package com.huawei.hicallmanager.multipartycall.view.main;

/**
 * Notifies the status bar to refresh when the call state changes.
 */
public interface MultiPartyCallStatusBarChangedListener {

    /**
     * MultiParty call state changed
     *
     */
    void onMultiPartyCallStateChanged();
}
