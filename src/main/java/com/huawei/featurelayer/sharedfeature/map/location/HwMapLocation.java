/*
 * Presents one location result by delegating each getter to an IMapLocation, which is either
 * looked up through FeatureUtil.getFeature or passed in by the caller. The delegate is the only
 * state, and nothing reassigns it after construction. When the delegate is null, every getter logs
 * and returns a fixed fallback instead of throwing. The fallbacks are null for text, the Bundle
 * and the raw object; 0 for the coordinates and the success code; and -1 for the error code and
 * the location type.
 */
package com.huawei.featurelayer.sharedfeature.map.location;

import android.os.Bundle;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

/**
 * HwMapLocation
 */
public class HwMapLocation {
    private static final String TAG = "HwMapLocation";

    /**
     * 错误码类型，表示未初始化
     */
    public static final int ERROR_CODE_DEFAULT = -1;

    /**
     * 高德原生SDK返回LOCATION_TYPE_INVALID
     */
    public static final int LOCATION_TYPE_INVALID = -1;
    /**
     * 高德原生SDK返回LOCATION_TYPE_ERROR
     */
    public static final int LOCATION_TYPE_ERROR = 0;
    /**
     * 高德原生SDK返回GPS定位结果
     */
    public static final int LOCATION_TYPE_GPS = 1;
    /**
     * 高德原生SDK返回最后一次定位信息
     */
    public static final int LOCATION_TYPE_LAST_TIME = 2;
    /**
     * 高德原生SDK返回缓存定位结果
     */
    public static final int LOCATION_TYPE_CACHE = 4;
    /**
     * 高德原生SDK返回WIFI定位结果
     */
    public static final int LOCATION_TYPE_WIFI = 5;
    /**
     * 高德原生SDK返回基站定位结果
     */
    public static final int LOCATION_TYPE_BASE_STATION = 6;
    /**
     * 高德原生SDK返回离线定位结果
     */
    public static final int LOCATION_TYPE_OFFLINE_MODE = 8;

    /**
     * Fallback for getLatitude and getLongitude when there is no delegate. Because 0 is also a
     * real coordinate, pair it with getErrorCode returning -1 to recognise the missing-delegate
     * case.
     */
    private static final double DEFAULT_LATLNG_VALUE = 0;
    /**
     * Set in a constructor and never replaced, so a null here sends every getter down its fallback
     * branch for the object's whole life.
     */
    private IMapLocation mMapLocation;

    /**
     * A null lookup result is not logged here; it only shows up when the first getter is called.
     */
    public HwMapLocation() {
        mMapLocation = FeatureUtil.getFeature(IMapLocation.class);
    }

    /**
     * The given delegate is stored even when it is null: the null is logged, the object is still
     * built, and its getters return their fallbacks.
     */
    public HwMapLocation(IMapLocation map) {
        if (map == null) {
            HwLog.e(TAG, "error, HwMapLocation map is null");
        }
        mMapLocation = map;
    }

    /**
     * 获得高德原生SDK的定位对象
     *
     * @return Object
     */
    public Object getAMapLocation() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getAMapLocation mMapLocation is null");
            return null;
        }
        // Typed Object, so callers cast it to the concrete SDK location class themselves.
        return mMapLocation.getAMapLocation();
    }

    /**
     * 获取当前定位结果对应的地址描述信息.
     *
     * @return 地址描述信息
     */
    public String getAddress() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getAddress mMapLocation is null");
            return null;
        }
        return mMapLocation.getAddress();
    }

    /**
     * 获取定位信息中的城市
     *
     * @return 当前城市信息
     */
    public String getCity() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getCity mMapLocation is null");
            return null;
        }
        return mMapLocation.getCity();
    }

    /**
     * 获取定位信息中的城市代码
     *
     * @return 城市代码
     */
    public String getCityCode() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getCityCode mMapLocation is null");
            return null;
        }
        return mMapLocation.getCityCode();
    }

    /**
     * 返回位置描述信息
     *
     * @return 位置描述信息
     */
    public String getDescription() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getDescription mMapLocation is null");
            return null;
        }
        return mMapLocation.getDescription();
    }

    /**
     * 获取定位信息中的区县信息
     *
     * @return 当前信息
     */
    public String getDistrict() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getDistrict mMapLocation is null");
            return null;
        }
        return mMapLocation.getDistrict();
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getErrorCode mMapLocation is null");
            // Returns -1, the same value as LOCATION_TYPE_INVALID. A delegate that itself reports
            // -1 gives an identical result, so this value alone does not prove the delegate is
            // missing.
            return ERROR_CODE_DEFAULT;
        }
        return mMapLocation.getErrorCode();
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getErrorInfo() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getErrorInfo mMapLocation is null");
            return null;
        }
        return mMapLocation.getErrorInfo();
    }

    /**
     * 获取额外信息
     *
     * @return 额外信息
     */
    public Bundle getExtras() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getExtras mMapLocation is null");
            return null;
        }
        return mMapLocation.getExtras();
    }

    /**
     * 获取纬度信息
     *
     * @return 当前纬度信息
     */
    public double getLatitude() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getLatitude mMapLocation is null");
            return DEFAULT_LATLNG_VALUE;
        }
        return mMapLocation.getLatitude();
    }

    /**
     * 获取定位结果来源，如GPS定位结果，网络定位结果，缓存结果，离线定位结果等
     *
     * @return 定位类型
     */
    public int getLocationType() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getLocationType mMapLocation is null");
            // The type constants above hold the same numbers as IMapLocation's (for example GPS 1,
            // WIFI 5, offline 8), so the delegate's value compares directly against them. With no
            // delegate, the result is -1.
            return LOCATION_TYPE_INVALID;
        }
        return mMapLocation.getLocationType();
    }

    /**
     * 获取经度信息
     *
     * @return 当前经度信息
     */
    public double getLongitude() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getLongitude mMapLocation is null");
            return DEFAULT_LATLNG_VALUE;
        }
        return mMapLocation.getLongitude();
    }

    /**
     * 返回提供定位结果的provider
     *
     * @return provider
     */
    public String getProvider() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getProvider mMapLocation is null");
            return null;
        }
        return mMapLocation.getProvider();
    }

    /**
     * 获取定位信息中的省份信息
     *
     * @return 当前省份信息
     */
    public String getProvince() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, getProvince mMapLocation is null");
            return null;
        }
        return mMapLocation.getProvince();
    }

    /**
     * 获取成功码
     *
     * @return 正常码
     */
    public int getSuccessCode() {
        if (mMapLocation == null) {
            HwLog.e(TAG, "error, setmMapLocation mMapLocation is null");
            // Unlike the error code and location type, the fallback here is 0 rather than -1.
            return 0;
        }
        return mMapLocation.getSuccessCode();
    }
}
