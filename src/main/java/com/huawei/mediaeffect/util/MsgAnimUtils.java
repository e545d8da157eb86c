package com.huawei.mediaeffect.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Fades a view in or out through its alpha. A fade in makes the view visible when it starts; a
 * fade out leaves the view as it is at the end, so the callback decides whether it is hidden.
 */
public class MsgAnimUtils {
    private MsgAnimUtils() {
    }

    /**
     * Told when a fade ends or is cancelled; override the cases needed.
     */
    public static class AnimationCallback {
        public void onAnimationEnd() {
        }

        public void onAnimationCancel() {
        }
    }

    public static void fadeIn(View view, int durationMs) {
        fadeIn(view, durationMs, 0, null);
    }

    /**
     * Fades the view in from transparent.
     *
     * @param view the view
     * @param durationMs duration in milliseconds
     * @param delayMs delay before the fade starts, in milliseconds
     * @param callback told at the end or cancel, may be null
     */
    public static void fadeIn(View view, int durationMs, int delayMs, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        animator.setStartDelay(delayMs).setDuration(durationMs).alpha(1f).withLayer()
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setAlpha(1f);
                        if (callback != null) {
                            callback.onAnimationCancel();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) {
                            callback.onAnimationEnd();
                        }
                    }
                });
        animator.start();
    }

    /**
     * Fades the view out and then hides it.
     *
     * @param view the view
     * @param durationMs duration in milliseconds
     */
    public static void fadeOut(View view, int durationMs) {
        fadeOut(view, durationMs, new AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }

    /**
     * Fades the view out to transparent.
     *
     * @param view the view
     * @param durationMs duration in milliseconds
     * @param callback told at the end or cancel, may be null
     */
    public static void fadeOut(View view, int durationMs, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        view.setAlpha(1f);
        ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        animator.setStartDelay(0).setDuration(durationMs).alpha(0f).withLayer()
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (callback != null) {
                            callback.onAnimationCancel();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) {
                            callback.onAnimationEnd();
                        }
                    }
                });
        animator.start();
    }
}
