package com.huawei.featurelayer.sharedfeature.map;

import android.view.animation.Interpolator;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

/**
 * Interface ITranslateAnimation
 */
public interface ITranslateAnimation {
    /**
     * 设置动画插值器
     *
     * @param interpolator Interpolator
     */
    void setInterpolator(Interpolator interpolator);

    /**
     * 设置动画时间
     *
     * @param duration long
     */
    void setDuration(long duration);

    /**
     * 设置目标经纬度
     *
     * @param latLng HwLatLng
     */
    void setLatLng(HwLatLng latLng);

    /**
     * 设置起点和目标经纬度
     *
     * @param fromLatLng HwLatLng
     * @param toLatLng HwLatLng
     */
    void setLatLng(HwLatLng fromLatLng, HwLatLng toLatLng);

    /**
     * Returns the underlying animation object as an untyped Object, so callers must cast it to
     * whatever type the loaded implementation produces.
     */
    Object getTranslateAnimation();
}
