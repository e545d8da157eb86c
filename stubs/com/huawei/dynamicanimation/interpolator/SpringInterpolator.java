/*
 * Stand-in for the maker's dynamic animation library's spring curve
 * (com.huawei.dynamicanimation.interpolator.SpringInterpolator): a unit-mass spring of the given
 * stiffness and damping let go from rest at 0 towards 1; the animation's run covers the time the
 * spring takes to settle.
 */
package com.huawei.dynamicanimation.interpolator;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {
    /**
     * The spring counts as settled once it stays this close to its end.
     */
    private static final double SETTLE_THRESHOLD = 0.001;

    private final double mOmega;
    private final double mZeta;
    private final double mDuration;

    public SpringInterpolator(float stiffness, float damping) {
        mOmega = Math.sqrt(Math.max(stiffness, 1e-3f));
        mZeta = Math.max(damping, 0f) / (2 * mOmega);
        double decay = mZeta < 1 ? mZeta * mOmega : mOmega * (mZeta - Math.sqrt(mZeta * mZeta - 1));
        mDuration = decay > 0 ? -Math.log(SETTLE_THRESHOLD) / decay : 1;
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1f) {
            return 1f;
        }
        double time = input * mDuration;
        double offset;
        if (mZeta < 1) {
            double omegaD = mOmega * Math.sqrt(1 - mZeta * mZeta);
            offset = Math.exp(-mZeta * mOmega * time)
                    * (Math.cos(omegaD * time) + mZeta * mOmega / omegaD * Math.sin(omegaD * time));
        } else if (mZeta == 1) {
            offset = Math.exp(-mOmega * time) * (1 + mOmega * time);
        } else {
            double root = Math.sqrt(mZeta * mZeta - 1);
            double r1 = -mOmega * (mZeta - root);
            double r2 = -mOmega * (mZeta + root);
            offset = (r2 * Math.exp(r1 * time) - r1 * Math.exp(r2 * time)) / (r2 - r1);
        }
        return (float) (1 - offset);
    }
}
