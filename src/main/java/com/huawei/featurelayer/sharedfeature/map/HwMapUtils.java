/*
 * Static utilities for distance, map-app update and navigation, backed by one IMapUtils looked up
 * when the class is initialised; each method returns a default (0 or nothing) when that lookup
 * failed.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

/**
 * 华为地图工具，使用静态方法直接调用
 *
 */
public class HwMapUtils {
    private static final String TAG = "HwMapUtils";
    private  static  IMapUtils sMapUtils;

    private HwMapUtils() {
    }

    static {
        // Runs once at class load, and the field is never reassigned, so a null result leaves
        // every method below inert for as long as the class stays loaded.
        sMapUtils = FeatureUtil.getFeature(IMapUtils.class);
    }

    /**
     * 计算两点间一条直线的长度
     *
     * @param start  开始位置
     * @param end 结束位置
     * @return 返回两点间直线长度
     */
    public static float calculateLineDistance(HwLatLng start, HwLatLng end) {
        // 0 is returned both when IMapUtils is missing and when either endpoint is null.
        if (null == sMapUtils || start == null || end == null) {
            HwLog.e(TAG, "error, calculateLineDistance error, mMapUtils or start or end is null!");
            return 0;
        }
        return sMapUtils.calculateLineDistance(start, end);
    }

    public static void getLatestMapApp(Context context) {
        if (null == sMapUtils) {
            HwLog.e(TAG, "error, getLatestMapApp mMapUtils is null.");
            return;
        }
        sMapUtils.getLatestMapApp(context);
    }

    public static void openMapNavi(HwLatLng latLng, Context context) {
        if (null == sMapUtils) {
            HwLog.e(TAG, "error, openMapNavi mMapUtils is null.");
            return;
        }
        sMapUtils.openMapNavi(latLng, context);
    }
}
