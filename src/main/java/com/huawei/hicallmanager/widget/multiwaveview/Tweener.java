/*
 * Turns name and value pairs into one ObjectAnimator per call and keeps a static map from each
 * target object to its latest tween, guarded by the map's own lock. Starting a tween on a target
 * first cancels the one it had, and an end listener on every animator removes the entry only while
 * it still points at that tween. reset cancels all mapped tweens at once. The animator is not
 * started here: the caller starts the returned tweener's mAnimator.
 */
package com.huawei.hicallmanager.widget.multiwaveview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tweens properties of an object: Tweener.to(target, duration, name, value, ...) where a name is
 * "ease" (a TimeInterpolator), "delay" (ms), "onUpdate" (an AnimatorUpdateListener), "onComplete"
 * (an AnimatorListener), or a float property of the target with its end value or values.
 * A new tween of a target replaces the running one.
 */
class Tweener {
    /**
     * Holds each target strongly until its tween ends, is replaced, or reset runs.
     */
    private static final Map<Object, Tweener> TWEENS = new HashMap<>();

    final ObjectAnimator mAnimator;

    private Tweener(ObjectAnimator animator) {
        mAnimator = animator;
    }

    public static Tweener to(Object object, long duration, Object... vars) {
        long delay = 0;
        ValueAnimator.AnimatorUpdateListener updateListener = null;
        Animator.AnimatorListener listener = null;
        TimeInterpolator interpolator = null;
        ArrayList<PropertyValuesHolder> props = new ArrayList<>(vars.length / 2);
        // Reads pairs, so an odd trailing element has no value and is skipped; for example, five
        // vars give the pairs at 0 and 2. A non-String key or a value of the wrong type throws
        // ClassCastException.
        for (int i = 0; i + 1 < vars.length; i += 2) {
            String key = (String) vars[i];
            Object value = vars[i + 1];
            if ("ease".equals(key)) {
                interpolator = (TimeInterpolator) value;
            } else if ("delay".equals(key)) {
                delay = ((Number) value).longValue();
            } else if ("onUpdate".equals(key)) {
                updateListener = (ValueAnimator.AnimatorUpdateListener) value;
            } else if ("onComplete".equals(key)) {
                listener = (Animator.AnimatorListener) value;
            } else if (value instanceof float[]) {
                props.add(PropertyValuesHolder.ofFloat(key, (float[]) value));
            } else {
                props.add(PropertyValuesHolder.ofFloat(key, ((Number) value).floatValue()));
            }
        }
        synchronized (TWEENS) {
            // The old tween leaves the map before cancel, so its end listener finds no entry of
            // its own to remove. If cancel calls that listener on this thread, the reentrant lock
            // lets it in.
            Tweener running = TWEENS.remove(object);
            if (running != null) {
                running.mAnimator.cancel();
            }
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(object,
            props.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        Tweener tweener = new Tweener(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                synchronized (TWEENS) {
                    // The two-argument remove drops the entry only while it maps to this tweener,
                    // so a replaced tween that ends late cannot remove its successor.
                    TWEENS.remove(object, tweener);
                }
            }
        });
        synchronized (TWEENS) {
            TWEENS.put(object, tweener);
        }
        return tweener;
    }

    /**
     * Cancels every running tween.
     */
    public static void reset() {
        ArrayList<Tweener> tweens;
        synchronized (TWEENS) {
            // The tweens are copied and the map cleared under the lock, then cancelled outside it;
            // the end listeners that cancel triggers find the map empty.
            tweens = new ArrayList<>(TWEENS.values());
            TWEENS.clear();
        }
        for (Tweener tweener : tweens) {
            tweener.mAnimator.cancel();
        }
    }
}
