/*
 * Single no-argument callback signalling that the map has finished loading.
 */
package com.huawei.featurelayer.sharedfeature.map;

public interface HwOnMapLoadedListener {
    /**
     * <p>当地图加载成功时被回调</p>
     */
    void onMapLoaded();
}
