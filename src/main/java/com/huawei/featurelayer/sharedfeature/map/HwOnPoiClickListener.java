package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwPoi;

/**
 * Callback for a tap on a labelled point of interest, handed the point that was tapped.
 */
public interface HwOnPoiClickListener {
    /**
     * 地图标注点单击回调接口
     *
     * @param hwPoi hwPoi 当前单击的标注点
     */
    void onPoiClick(HwPoi hwPoi);
}
