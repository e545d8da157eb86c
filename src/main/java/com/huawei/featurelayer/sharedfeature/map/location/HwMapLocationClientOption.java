/*
 * Collects location request settings by forwarding each setter straight to an
 * ILocationClientOption obtained from FeatureUtil.getFeature at construction. No values are kept
 * here; the delegate holds them. The whole instance is what HwMapLocationClient.setLocationOption
 * receives, while getLocationClientOption exposes the underlying object. If the lookup gives null,
 * every setter logs and drops its value and the getter returns null. Settings made on such an
 * instance therefore never take effect.
 */
package com.huawei.featurelayer.sharedfeature.map.location;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.ILocationClientOption;

/**
 * HwMapLocationClientOption
 */
public class HwMapLocationClientOption {
    private static final String TAG = "HwMapLocationClient";
    /**
     * This is the only place the settings live. It is assigned once in the constructor and never
     * changed.
     */
    private ILocationClientOption mClientOption;

    public HwMapLocationClientOption() {
        // A null result is not logged here; the first setter or getter call reports it.
        mClientOption = FeatureUtil.getFeature(ILocationClientOption.class);
    }

    /**
     * 获得高德原生SDK的定位选项对象
     *
     * @return 选项对象
     */
    public Object getLocationClientOption() {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, getLocationClientOption client option is null");
            return null;
        }
        // Typed Object, so the caller casts it to the concrete SDK option class.
        return mClientOption.getLocationClientOption();
    }

    /**
     * 设置是否优先返回GPS定位结果
     *
     * @param gpsFirst 是否优先返回gps定位结果
     */
    public void setGpsFirst(boolean gpsFirst) {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setGpsFirst client option is null");
            return;
        }
        mClientOption.setGpsFirst(gpsFirst);
    }

    /**
     * 设置网络请求超时时间
     *
     * @param httpTimeOut 网络请求超时时间
     */
    public void setHttpTimeOut(int httpTimeOut) {
        // No range check is made, so zero or negative timeouts reach the delegate unchanged.
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setHttpTimeOut client option is null");
            return;
        }
        mClientOption.setHttpTimeOut(httpTimeOut);
    }

    /**
     * 设置发起定位请求的时间间隔，单位毫秒
     *
     * @param interval 发起定位请求的时间间隔
     */
    public void setInterval(long interval) {
        // Milliseconds, forwarded without validation, so zero or negative intervals reach the
        // delegate as given.
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setInterval client option is null");
            return;
        }
        mClientOption.setInterval(interval);
    }

    /**
     * 配置是否打开定位缓存
     *
     * @param locationCacheEnable 是否打开定位缓存开关
     */
    public void setLocationCacheEnable(boolean locationCacheEnable) {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setLocationCacheEnable client option is null");
            return;
        }
        mClientOption.setLocationCacheEnable(locationCacheEnable);
    }

    /**
     * 设置定位模式
     *
     * @param locationMode 定位模式
     */
    public void setLocationMode(int locationMode) {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setLocationMode client option is null");
            return;
        }
        // The int is not checked against any set of modes here; the delegate decides what each
        // value means.
        mClientOption.setLocationMode(locationMode);
    }

    /**
     * 设置是否返回地址信息
     *
     * @param isNeedAddress 是否需要地址信息
     */
    public void setNeedAddress(boolean isNeedAddress) {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setNeedAddress client option is null");
            return;
        }
        mClientOption.setNeedAddress(isNeedAddress);
    }

    /**
     * 设置是否单次定位
     *
     * @param isOnceLocation 是否设置单次定位
     */
    public void setOnceLocation(boolean isOnceLocation) {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setOnceLocation client option is null");
            return;
        }
        // This class does not relate this flag to setOnceLocationLatest; each is forwarded on its
        // own.
        mClientOption.setOnceLocation(isOnceLocation);
    }

    /**
     * 设置获取最新定位结果
     *
     * @param isOnceLocationLatest 是否设置获取最新的结果
     */
    public void setOnceLocationLatest(boolean isOnceLocationLatest) {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setOnceLocationLatest client option is null");
            return;
        }
        mClientOption.setOnceLocationLatest(isOnceLocationLatest);
    }

    /**
     * 设置WIFI主动扫描
     *
     * @param active 是否WIFI主动扫描
     */
    public void setWifiActiveScan(boolean active) {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setWifiActiveScan client option is null");
            return;
        }
        // Active scanning and setWifiScan are separate flags, each forwarded alone with no check
        // that they agree.
        mClientOption.setWifiActiveScan(active);
    }

    /**
     * 设置是否WIFI扫描
     *
     * @param scan 是否WIFI扫描
     */
    public void setWifiScan(boolean scan) {
        if (mClientOption == null) {
            HwLog.e(TAG, "error, setWifiScan client option is null");
            return;
        }
        mClientOption.setWifiScan(scan);
    }

}
