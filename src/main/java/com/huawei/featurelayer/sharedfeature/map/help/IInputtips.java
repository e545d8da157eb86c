package com.huawei.featurelayer.sharedfeature.map.help;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.HwInputtipsListener;

/**
 * Interface IInputtips
 */
public interface IInputtips {
    /**
     * 初始化
     *
     * @param context Context
     * @param query   HwInputtipsQuery
     */
    void init(Context context, HwInputtipsQuery query);

    /**
     * 异步的联想词获取
     */
    void requestInputtipsAsyn();

    /**
     * 设置联想词监听函数
     *
     * @param listener HwInputtipsListener
     */
    void setInputtipsListener(HwInputtipsListener listener);
}
