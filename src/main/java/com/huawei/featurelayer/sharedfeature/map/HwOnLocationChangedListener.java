/*
 * Forwards location results and a listener registration to an IOnLocationChangedListener feature
 * obtained at construction through FeatureUtil.getFeature. When that lookup returned null, both
 * methods do nothing except emit an HwLog.e message.
 */
package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocation;

/**
 * 本类为定位事件回调类，该类用于方便使用三方地图源处理kit侧传过来的定位信息，具体不能作为其回调类方式使用
 */
public class HwOnLocationChangedListener {
    private static final String TAG = "HwOnLocationChangedListener";
    private IOnLocationChangedListener mOnLocationChangedListener;

    public HwOnLocationChangedListener() {
        // Looked up once per instance; a null result is kept and not retried.
        mOnLocationChangedListener = FeatureUtil.getFeature(IOnLocationChangedListener.class);
    }

    /**
     * 定位结果回调
     *
     * @param mapLocation 定位结果
     */
    public void onLocationChanged(HwMapLocation mapLocation) {
        if (null == mOnLocationChangedListener) {
            HwLog.e(TAG, "onLocationChanged error, mLocationChangedListener is null!");
            return;
        }
        mOnLocationChangedListener.onLocationChanged(mapLocation);
    }

    /**
     * 可通过此接口设置定位事件回调
     *
     * @param listener 定位事件回调对象
     */
    public void setOnLocationChangedListener(Object listener) {
        // listener is typed Object and passed on without a type check, so the feature, not this
        // class, decides which listener types it accepts.
        if (null == mOnLocationChangedListener) {
            HwLog.e(TAG, "setOnLocationChangedListener error, mLocationChangedListener is null!");
            return;
        }
        mOnLocationChangedListener.setOnLocationChangedListener(listener);
    }
}
