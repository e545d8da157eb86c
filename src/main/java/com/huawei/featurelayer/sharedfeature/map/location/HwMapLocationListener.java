/*
 * Callback given to HwMapLocationClient.setLocationListener; it receives HwMapLocation results.
 */
package com.huawei.featurelayer.sharedfeature.map.location;

/**
 * 定位结果回调监听接口
 */
public interface HwMapLocationListener {

    void onLocationChanged(HwMapLocation mapLocation);
}
