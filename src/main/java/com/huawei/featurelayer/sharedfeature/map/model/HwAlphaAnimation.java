/*
 * Wraps an alpha (fade) animation supplied by an IAlphaAnimation feature implementation that
 * FeatureUtil looks up. Each method forwards to that delegate, and getAlphaAnimation hands back
 * the platform animation object. If the lookup returns null, every method logs an error and does
 * nothing, and getAlphaAnimation returns null.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import android.view.animation.Interpolator;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwAnimationListener;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.IAlphaAnimation;

public class HwAlphaAnimation {
    private static final String TAG = HwTranslateAnimation.class.getSimpleName();
    /**
     * This initializer runs before either constructor body, so the no-argument constructor also
     * gets a delegate but leaves its alpha range unset.
     */
    private IAlphaAnimation mAlphaAnimation = FeatureUtil.getFeature(IAlphaAnimation.class);

    public HwAlphaAnimation(){
    }

    /**
     * Both values are forwarded unchanged; no range check is made here.
     */
    public HwAlphaAnimation(float fromAlpha, float toAlpha){
        if (mAlphaAnimation == null){
            HwLog.e(TAG, "error, HwTranslateAnimation mTranslateAnimation is null");
            return;
        }
        mAlphaAnimation.setAlpha(fromAlpha, toAlpha);
    }

    /**
     * The result is typed as Object, so callers must cast it to whatever type the implementation
     * produces.
     */
    public Object getAlphaAnimation(){
        if (mAlphaAnimation == null){
            HwLog.e(TAG, "error, getAlphaAnimation mAlphaAnimation is null");
            return null;
        }
        return mAlphaAnimation.getAlphaAnimation();
    }

    public void setAnimationListener(HwAnimationListener listener){
        if (mAlphaAnimation == null){
            HwLog.e(TAG, "error, setDuration mAlphaAnimation is null");
            return;
        }
        mAlphaAnimation.setAnimationListener(listener);
    }

    public void setDuration(long duration){
        if (mAlphaAnimation == null){
            HwLog.e(TAG, "error, setDuration mAlphaAnimation is null");
            return;
        }
        mAlphaAnimation.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator){
        if (mAlphaAnimation == null){
            HwLog.e(TAG, "error, setInterpolator mAlphaAnimation is null");
            return;
        }
        mAlphaAnimation.setInterpolator(interpolator);
    }
}
