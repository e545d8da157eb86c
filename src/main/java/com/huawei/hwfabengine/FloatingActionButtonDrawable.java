/*
 * Wraps the button's icon and picks its look on each change of press state, swapping between the
 * idle drawable and the animation drawables found through the animator item's keys. A
 * ValueAnimator drives mScale, and draw scales the canvas about the bounds' center by it. The
 * animator item must be set before press changes do anything; until then the icon behaves like a
 * plain wrapper.
 */
package com.huawei.hwfabengine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.util.HashMap;

/**
 * The icon drawable of a floating action button that animates a press: it shows the idle drawable,
 * and on press the item's down-animation drawable while it scales from the item's current value to
 * its target value; on release the up-animation drawable while it scales back.
 */
public class FloatingActionButtonDrawable extends DrawableWrapper {
    /**
     * Kept so the icon can fall back to it whenever a down or up animation drawable is missing.
     */
    private final Drawable mIdleDrawable;

    /**
     * Supplies the keys, drawables, scale values, duration and interpolator; while null, press
     * changes cause no swap and no scaling.
     */
    private FloatingActionButtonAnimatorItem mAnimatorItem;

    /**
     * Only one scale animation runs at a time; the latest one replaces the one before.
     */
    private ValueAnimator mScaleAnimator;

    /**
     * Starts at 1.0, which is no scaling, until the animator item supplies a current value.
     */
    private float mScale = 1.0f;

    /**
     * Remembers the last press state handled, so repeated state updates with the same press state
     * do nothing.
     */
    private boolean mIsPressed;

    public FloatingActionButtonDrawable(Context context, Drawable drawable) {
        super(drawable);
        mIdleDrawable = drawable;
    }

    public void setFloatingActionButtonAnimatorItem(FloatingActionButtonAnimatorItem item) {
        mAnimatorItem = item;
        // Only a positive current value is taken as the resting scale; 0 or a negative value
        // leaves the scale at 1.0 or its previous value.
        if (item != null && item.getBackgroundCurrentValue() > 0) {
            mScale = item.getBackgroundCurrentValue();
        }
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view hand this drawable its state changes, without which
        // onStateChange would never see presses.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean isPressed = false;
        // Pressed means state_pressed appears anywhere in the state set; other states such as
        // focus alone count as released.
        for (int item : state) {
            if (item == android.R.attr.state_pressed) {
                isPressed = true;
                break;
            }
        }
        // The wrapped drawable gets the new state first, whatever happens below.
        boolean changed = super.onStateChange(state);
        // Nothing is animated when the press state did not change or no animator item is set; only
        // the wrapped drawable's own answer is returned.
        if (isPressed == mIsPressed || mAnimatorItem == null) {
            return changed;
        }
        mIsPressed = isPressed;
        HashMap<String, Drawable> drawables = mAnimatorItem.getResourceDrawableMap();
        String key = isPressed ? mAnimatorItem.getDownAnimationKey() : mAnimatorItem.getUpAnimationKey();
        // A missing map, a null key or no entry for the key all lead to the idle drawable.
        Drawable animation = drawables == null || key == null ? null : drawables.get(key);
        showDrawable(animation == null ? mIdleDrawable : animation);
        // Press animates toward the target value and release back toward the current value, for
        // example 1.0 to 0.9 on press and 0.9 back to 1.0 on release.
        float to = isPressed ? mAnimatorItem.getBackgroundToValue() : mAnimatorItem.getBackgroundCurrentValue();
        animateScale(to);
        // True asks for a redraw, since the shown drawable or the scale has changed.
        return true;
    }

    private void showDrawable(Drawable drawable) {
        // The same drawable is not set again, so an animation already running is not restarted.
        if (drawable == getDrawable()) {
            return;
        }
        // The incoming drawable takes this wrapper's bounds, since it was not laid out while off
        // screen and would otherwise draw at its old size.
        Rect bounds = getBounds();
        setDrawable(drawable);
        drawable.setBounds(bounds);
        // Animated drawables such as animated vectors are started at once, so the press or release
        // animation plays as the drawable appears.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private void animateScale(float to) {
        if (mScaleAnimator != null) {
            // Cancelling stops the old listener from writing mScale, so two animators never fight.
            // The new one starts from where the old one stopped, for example a release at 0.95
            // animates 0.95 to 1.0.
            mScaleAnimator.cancel();
        }
        mScaleAnimator = ValueAnimator.ofFloat(mScale, to);
        // A negative duration is clamped to 0 because ValueAnimator rejects negative durations; 0
        // jumps straight to the end value.
        mScaleAnimator.setDuration(Math.max(0, mAnimatorItem.getDuration()));
        // Without an interpolator the animator keeps its default easing.
        if (mAnimatorItem.getPathInterpolator() != null) {
            mScaleAnimator.setInterpolator(mAnimatorItem.getPathInterpolator());
        }
        mScaleAnimator.addUpdateListener(animator -> {
            // Each frame stores the new scale and invalidates, so draw picks it up on the next
            // pass.
            mScale = (float) animator.getAnimatedValue();
            invalidateSelf();
        });
        mScaleAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Saving and restoring keep the scale from leaking into whatever is drawn on the canvas
        // afterwards.
        int saveCount = canvas.save();
        // Scales about the bounds' center, so a scale of 0.9 on bounds 0 to 100 draws the icon
        // over 5 to 95.
        canvas.scale(mScale, mScale, bounds.exactCenterX(), bounds.exactCenterY());
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
