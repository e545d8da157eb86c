package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.model.HwCameraPosition;

/**
 * 本类用于改面临视角有变化时的回调
 */
public interface HwOnCameraChangeListener {
    /**
     * 在界面变化时发出的回调
     *
     * @param position 移动的最终位置
     */

    void onCameraChange(HwCameraPosition position);

    /**
     * 相机停止移动的回调。
     *
     * @param position 移动到的目标位置
     */
    void onCameraChangeFinish(HwCameraPosition position);
}
