/*
 * Configures an alpha fade's range, duration, interpolator and listener, and exposes the resulting
 * animation as an untyped Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.view.animation.Interpolator;

public interface IAlphaAnimation {

    void setAlpha(float fromAlpha, float toAlpha);

    void setAnimationListener(HwAnimationListener listener);

    void setDuration(long durationMillis);

    void setInterpolator(Interpolator interpolator);

    Object getAlphaAnimation();
}
