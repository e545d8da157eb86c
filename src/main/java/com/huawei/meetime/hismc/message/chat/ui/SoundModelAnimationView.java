package com.huawei.meetime.hismc.message.chat.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Background of the voice record button: pulses while a voice message is being recorded.
 */
public class SoundModelAnimationView extends ImageView {
    private static final long PULSE_DURATION = 600L;
    private static final float PULSE_SCALE = 1.15f;

    private ValueAnimator mAnimator;

    public SoundModelAnimationView(Context context) {
        super(context);
    }

    public SoundModelAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundModelAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts pulsing; a running pulse goes on.
     */
    public void startAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(1f, PULSE_SCALE);
        mAnimator.setDuration(PULSE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            setScaleX(scale);
            setScaleY(scale);
        });
        mAnimator.start();
    }

    /**
     * Stops pulsing and restores the normal size.
     */
    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setScaleX(1f);
        setScaleY(1f);
    }

    /**
     * Stops pulsing for good and drops the animator.
     */
    public void release() {
        stopAnimation();
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
    }
}
