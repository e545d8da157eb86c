/*
 * Callback pair for geocode searches: forward results arrive as HwGeocodeResult and reverse
 * results as HwRegeocodeResultWM, each with an int result code.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResultWM;

public interface HwOnGeocodeSearchWMListener {
    /**
     * 地址和经纬度坐标转换结果回调
     *
     * @param result 转换结果
     * @param resultCode 结果码
     */
    public void onGeocodeSearched(HwGeocodeResult result, int resultCode);

    public void onRegeocodeSearched(HwRegeocodeResultWM result, int resultCode);
}
