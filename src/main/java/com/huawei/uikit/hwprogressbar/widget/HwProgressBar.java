/*
 * Extends ProgressBar so that setProgress with animation tweens a separate visual progress from
 * its last stored value to the new one over 80 ms, through an ObjectAnimator on
 * ProgressBarProperty. The visual value is a fraction of the min–max range. Static methods read
 * and write it and set a Drawable layer's level from a fraction.
 */
package com.huawei.uikit.hwprogressbar.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

/**
 * The progress bar widget, over a plain ProgressBar; an animated progress change tweens the
 * drawn progress through {@link ProgressBarProperty}.
 */
public class HwProgressBar extends android.widget.ProgressBar {
    /**
     * The top Drawable level, so a fraction of 0.25 sets level 2500.
     */
    private static final int MAX_LEVEL = 10000;

    private static final long PROGRESS_ANIM_DURATION = 80L;

    private final ProgressBarProperty mVisualProgressProperty =
        new ProgressBarProperty(this, Float.class, "visual_progress");

    /**
     * Fraction 0 to 1 last written, the start point of the next tween.
     */
    private float mVisualProgress;

    private ObjectAnimator mProgressAnimator;

    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress, boolean isAnimate) {
        float from = mVisualProgress;
        // Sets the real value without the platform animation; getProgress below then returns it
        // clamped to the range.
        super.setProgress(progress, false);
        int range = getMax() - getMin();
        // A range of 0 gives 0; for example, min 0, max 200 and progress 50 give 0.25.
        float to = range > 0 ? (float) (getProgress() - getMin()) / range : 0.0f;
        if (mProgressAnimator != null) {
            // Cancelling first keeps two tweens from writing the visual value at once.
            mProgressAnimator.cancel();
        }
        if (isAnimate && !isIndeterminate()) {
            mProgressAnimator = ObjectAnimator.ofFloat(this, mVisualProgressProperty, from, to);
            mProgressAnimator.setDuration(PROGRESS_ANIM_DURATION);
            mProgressAnimator.start();
        } else {
            // Also taken when indeterminate: the value is stored at once, with no tween.
            mVisualProgress = to;
        }
    }

    static void setVisualProgress(HwProgressBar progressBar, int layerId, float progress) {
        Drawable drawable = progressBar.getProgressDrawable();
        // For a layered drawable only the layer with the given id is leveled; if that id is
        // missing, the whole drawable is.
        if (drawable instanceof LayerDrawable) {
            Drawable layer = ((LayerDrawable) drawable).findDrawableByLayerId(layerId);
            if (layer != null) {
                drawable = layer;
            }
        }
        if (drawable != null) {
            drawable.setLevel((int) (progress * MAX_LEVEL));
        }
    }

    static void setVisualProgressValue(HwProgressBar progressBar, float progress) {
        progressBar.mVisualProgress = progress;
    }

    static float getVisualProgressValue(HwProgressBar progressBar) {
        return progressBar.mVisualProgress;
    }
}
