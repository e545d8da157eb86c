package com.huawei.featurelayer.sharedfeature.map;

/**
 * Marker interface for callbacks of map animations that can be canceled.
 */
public interface HwCancelableCallback {
}
