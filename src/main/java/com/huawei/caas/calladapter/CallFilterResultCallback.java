package com.huawei.caas.calladapter;

/**
 * Call filter result callback interface
 */
public interface CallFilterResultCallback {
    /**
     * Call filter complete
     *
     * @param callSession HwCallSession
     * @param allowed boolean
     */
    void onCallFilteringComplete(HwCallSession callSession, boolean allowed);
}
