package com.huawei.featurelayer.sharedfeature.map;

import android.graphics.Bitmap;

/**
 * Receives the result of a map screenshot request; the second overload also carries an int map
 * render status.
 */
public interface HwOnMapScreenShotListener {
    /**
     * 地图截屏回调方法
     *
     * @param bitmap 截屏图片
     */
    void onMapScreenShot(Bitmap bitmap);

    /**
     * 地图截屏回调方法
     *
     * @param bitmap 截屏图片
     * @param status 地图渲染状态
     */
    void onMapScreenShot(Bitmap bitmap, int status);
}
