/*
 * Wraps an IInputtips obtained from FeatureUtil.getFeature and forwards input-tip requests to it.
 * The constructor checks context and query first, then looks up the delegate and calls init with
 * both. Only after that succeeds does the instance do any work. If construction fails, every later
 * call sees a null delegate and reports the error through HwLog.e, so calls become logged no-ops
 * rather than exceptions.
 */
package com.huawei.featurelayer.sharedfeature.map.help;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwInputtipsListener;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

/**
 * HwInputtips
 */
public class HwInputtips {
    private static final String TAG = "HwInputtips";

    private IInputtips mInputTips;

    /**
     * 构造函数
     *
     * @param context Context
     * @param query   HwInputtipsQuery
     */
    public HwInputtips(Context context, HwInputtipsQuery query) {
        // Both arguments are checked before the lookup, so a null argument leaves mInputTips null
        // and no feature is fetched at all.
        if (context == null) {
            HwLog.e(TAG, "error,context is null!");
            return;
        }
        if (query == null) {
            HwLog.e(TAG, "error,query is null");
            return;
        }
        mInputTips = FeatureUtil.getFeature(IInputtips.class);
        if (mInputTips == null) {
            HwLog.e(TAG, "error,mInputtips is null!");
            return;
        }
        mInputTips.init(context, query);
    }

    /**
     * 异步的联想词获取
     */
    public void requestInputtipsAsyn() {
        if (mInputTips == null) {
            HwLog.e(TAG, "requestInputtipsAsyn error, mInputtips is null !");
            return;
        }
        mInputTips.requestInputtipsAsyn();
    }

    /**
     * 设置联想词监听函数
     *
     * @param listener HwInputtipsListener
     */
    public void setInputtipsListener(HwInputtipsListener listener) {
        // A null listener is rejected here, before the delegate check, so it never reaches the
        // delegate.
        if (listener == null) {
            HwLog.e(TAG, "setInputtipsListener error, listener is null !");
            return;
        }
        if (mInputTips == null) {
            HwLog.e(TAG, "setInputtipsListener error, mInputtips is null !");
            return;
        }
        mInputTips.setInputtipsListener(listener);
    }
}
