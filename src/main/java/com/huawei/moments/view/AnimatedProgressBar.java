/*
 * Shows or hides a progress bar with a 200 ms scale animation, and does nothing when the view is
 * detached or already in the requested state. Showing makes the view visible first and then scales
 * it up to full size. Hiding scales it down to zero and applies the new visibility only when the
 * animation ends.
 */
package com.huawei.moments.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.huawei.base.utils.LogUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

/**
 * Animated progress bar
 *
 */
public class AnimatedProgressBar extends HwProgressBar {
    private static final String TAG = AnimatedProgressBar.class.getSimpleName();

    public AnimatedProgressBar(Context context) {
        super(context);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * show or hide AnimatedProgressBar
     *
     * @param visibility visibility
     * @param startDelay startDelay
     */
    public void setVisibilityWithAnimation(final int visibility, long startDelay) {
        // Without a window there is nothing to animate, so the call leaves visibility unchanged.
        if (!isAttachedToWindow()) {
            return;
        }
        ViewPropertyAnimator viewPropertyAnimator;
        if (visibility == View.VISIBLE) {
            if (getVisibility() == View.VISIBLE) {
                LogUtils.info(TAG, "already visible, no need to set visible again");
                return;
            }
            // Visibility is set before the scale-up so the growth can be seen; the scale it grows
            // from is whatever the last hide left, which is zero after a completed hide.
            setVisibility(visibility);
            viewPropertyAnimator = animate()
                    .scaleX(1.0f).scaleY(1.0f)
                    .setDuration(200L)
                    .setStartDelay(startDelay);
        } else {
            if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
                LogUtils.info(TAG, "already invisible, no need to set invisible again");
                return;
            }
            // The view stays visible while it shrinks; the end listener below then applies
            // whichever of GONE or INVISIBLE was passed.
            viewPropertyAnimator = animate()
                    .scaleX(0.0f).scaleY(0.0f)
                    .setDuration(200L)
                    .setStartDelay(startDelay);
        }
        // animate() returns the view's single ViewPropertyAnimator, so this listener replaces any
        // listener set by an earlier call.
        viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(visibility);
            }
        });
        viewPropertyAnimator.start();
    }
}
