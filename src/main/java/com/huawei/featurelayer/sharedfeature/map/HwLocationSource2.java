package com.huawei.featurelayer.sharedfeature.map;

/**
 * HwLocationSource2 provides activation and deactivation time for a location change request.
 * You must implement this interface in the application.
 */
public interface HwLocationSource2 {
    /**
     * Activate, which means system continuously get location between seconds.
     * 
     * @param listener location change listener
     * @see HwOnLocationChangedListener
     */
    public void activate(HwOnLocationChangedListener listener);

    /**
     * Deactivate, which means system no longer get location updates.
     */
    public void deactivate();
}
