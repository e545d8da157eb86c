package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;

/**
 * <p>标记（Marker）点击事件监听接口</p>
 */
public interface HwOnMarkerClickListener {
    /**
     * <p>标记（Marker）点击事件</p>
     * <p>返回true表示事件被消耗，地图不会继续响应其它事件</p>
     */
    boolean onMarkerClick(HwMarker hwMarker);
}
