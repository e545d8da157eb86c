package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;

/**
 * resultCode is passed to the callback as given; its values are defined by the implementation.
 */
public interface HwOnGeocodeSearchListener {
    /**
     * 地址和经纬度坐标转换结果回调
     *
     * @param result 转换结果
     * @param resultCode 结果码
     */
    public void onGeocodeSearched(HwGeocodeResult result, int resultCode);

    /**
     * 经纬度坐标和地址转换结果回调
     *
     * @param result 转换结果
     * @param resultCode 结果码
     */
    public void onRegeocodeSearched(HwRegeocodeResult result, int resultCode);
}
