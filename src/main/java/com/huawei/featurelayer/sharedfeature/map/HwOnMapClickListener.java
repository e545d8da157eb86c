package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

/**
 * 本类用于点击地图空白处的回调
 *
 */
public interface HwOnMapClickListener {
    /**
     * 单击此地图。
     *
     * @param point
     *            获取到的地图的地理坐标。
     */
    void onMapClick(HwLatLng point);
}
