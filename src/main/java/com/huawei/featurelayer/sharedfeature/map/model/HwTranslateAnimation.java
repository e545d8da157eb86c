package com.huawei.featurelayer.sharedfeature.map.model;

import android.view.animation.Interpolator;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.ITranslateAnimation;

/**
 * Move animation object.
 */
public class HwTranslateAnimation {
    /**
     * The simple class name serves as the log tag.
     */
    private static final String TAG = HwTranslateAnimation.class.getSimpleName();
    /**
     * This stays null when no ITranslateAnimation feature is available. The setters then only log
     * an error.
     */
    private ITranslateAnimation mTranslateAnimation;

    /**
     * Construction method.
     *
     */
    public HwTranslateAnimation() {
        // No points are set here. The start and end points must come from another constructor or
        // be set elsewhere.
        mTranslateAnimation = FeatureUtil.getFeature(ITranslateAnimation.class);
    }

    /**
     * Construction method.
     *
     * @param fromLatLng Point of the animation.
     */
    public HwTranslateAnimation(HwLatLng fromLatLng) {
        mTranslateAnimation = FeatureUtil.getFeature(ITranslateAnimation.class);
        // When the feature is missing, construction still succeeds but the point is dropped. Later
        // calls only log errors.
        if (mTranslateAnimation == null) {
            HwLog.e(TAG, "error, HwTranslateAnimation mTranslateAnimation is null");
            return;
        }
        // Only the start point is given. The end point is left for the feature to determine.
        mTranslateAnimation.setLatLng(fromLatLng);
    }

    /**
     * Construction method.
     *
     * @param fromLatLng The animation starts at the point.
     * @param toLatLng The animation ends at the point.
     */
    public HwTranslateAnimation(HwLatLng fromLatLng, HwLatLng toLatLng) {
        mTranslateAnimation = FeatureUtil.getFeature(ITranslateAnimation.class);
        if (mTranslateAnimation == null) {
            HwLog.e(TAG, "error, HwTranslateAnimation mTranslateAnimation is null");
            return;
        }
        // Both points are set in one call, in start-then-end order.
        mTranslateAnimation.setLatLng(fromLatLng, toLatLng);
    }

    /**
     * Get TranslateAnimation object.
     *
     * @return TranslateAnimation object.
     *
     * @hide
     */
    public Object getTranslateAnimation() {
        if (mTranslateAnimation == null) {
            HwLog.e(TAG, "error, getTranslateAnimation mTranslateAnimation is null");
            return null;
        }
        return mTranslateAnimation.getTranslateAnimation();
    }

    /**
     * Sets the lifetime of the move animation.
     *
     * @param duration Time in milliseconds.
     */
    public void setDuration(long duration) {
        if (mTranslateAnimation == null) {
            HwLog.e(TAG, "error, setDuration mTranslateAnimation is null");
            return;
        }
        // The duration is in milliseconds and is forwarded without checking for zero or negative
        // values.
        mTranslateAnimation.setDuration(duration);
    }

    /**
     * Set the animation gradient function.
     *
     * @param interpolator Gradient function.
     */
    public void setInterpolator(Interpolator interpolator) {
        if (mTranslateAnimation == null) {
            HwLog.e(TAG, "error, setInterpolator mTranslateAnimation is null");
            return;
        }
        // A null interpolator is passed through unchanged.
        mTranslateAnimation.setInterpolator(interpolator);
    }
}
