/*
 * Callback that receives the HwLatLng coordinate of a long press on the map.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

public interface HwOnMapLongClickListener {
    /**
     * <p>地图长按事件</p>
     * @param hwLatLng（HwLatLng类型）：当前地理坐标
     */
    void onMapLongClick(HwLatLng hwLatLng);
}
