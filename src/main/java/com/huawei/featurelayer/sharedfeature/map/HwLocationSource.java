package com.huawei.featurelayer.sharedfeature.map;

/**
 * HwLocationSource interface can activate and deactivate when data is received. It is implemented by external.
 */
public interface HwLocationSource {
    /**
     * Activate, which means system continuously get location between seconds.
     *
     * @param listener - location change listener
     * @see ILocationChangedListener
     */
    public void activate(ILocationChangedListener listener);

    /**
     * Deactivate, which means system no longer get location updates.
     */
    public void deactivate();
}
