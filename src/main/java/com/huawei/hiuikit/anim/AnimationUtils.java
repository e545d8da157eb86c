/*
 * Static helpers for view animation: linear interpolation between two numbers, fade-in and
 * fade-out of a View through its ViewPropertyAnimator, shared interpolators and durations, and a
 * slide transition between activities. Each fade cancels any running property animation on the
 * view and forces the starting alpha. It then attaches a listener that fixes the final visibility
 * and alpha and forwards to an optional AnimationCallback, and starts. Passing INVALID_DURATION as
 * the duration leaves the animator's current duration untouched.
 */
package com.huawei.hiuikit.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.huawei.hiuikit.R;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * 构建动画属性工具类
 */
public class AnimationUtils {
    /**
     * Sentinel duration: when a fade receives it, setDuration is skipped and the view's animator
     * keeps whatever duration it already has.
     */
    private static final int INVALID_DURATION = -1;
    private static final int NO_DELAY = 0;

    /**
     * Package-private so OpenConchAnimController can use it as the interpolator for its
     * AnimatorSets.
     */
    final static Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final long DURATION_300 = 300L;
    public static final long DURATION_200 = 200L;

    /**
     * 动画结果回调接口
     */
    public interface AnimationCallback {
        /**
         * 动画正常结束后执行的回调
         */
        void onAnimationEnd();

        /**
         * 动画被打断后执行的回调
         */
        void onAnimationCancel();
    }

    /**
     * 加速快插值器，带贝塞尔曲线
     */
    public static final Interpolator FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();

    /**
     * 减速慢插值器，带贝塞尔曲线
     */
    public static final Interpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();

    /**
     * 减速插值器, 无贝塞尔曲线
     * 基于当前速度，始终减速到0
     */
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Private constructor: the class is used only through its static members.
     */
    private AnimationUtils() {
    }

    /**
     * 线性插值
     *
     * @param start 开始坐标
     * @param end 结束坐标
     * @param fraction 0-1的小数，如0.5指进行到一半
     * @return 由开始到结束的中间坐标值
     */
    public static float lerp(float start, float end, float fraction) {
        // Nothing clamps fraction, so values outside 0..1 extrapolate. For example, lerp(10f, 20f,
        // 0.25f) gives 10 + 0.25 * 10 = 12.5.
        return start + (fraction * (end - start));
    }

    /**
     * 线性插值，结果四舍五入为整数
     *
     * @param start 开始坐标
     * @param end 结束坐标
     * @param fraction 0-1的小数，如0.5指进行到一半
     * @return 由开始到结束的中间坐标值
     */
    public static int lerp(int start, int end, float fraction) {
        // Only the offset is rounded, so start is kept exactly. For example, lerp(10, 20, 0.25f)
        // rounds 2.5 to 3 and returns 13.
        return start + Math.round(fraction * (end - start));
    }

    /**
     * 让View淡入，即逐渐显示出来
     *
     * @param view 进行淡入的View
     * @param duration 淡入动画持续的时间
     */
    public static void fadeIn(View view, int duration) {
        // Fades in immediately with no callback.
        fadeIn(view, duration, NO_DELAY, null);
    }

    /**
     * 让View淡入，即逐渐显示出来
     *
     * @param view 进行淡入的View
     * @param duration 淡入动画持续的时间
     * @param delay 淡入动画开始前的延迟
     * @param callback 淡入动画结果的回调
     */
    public static void fadeIn(View view, int duration, int delay, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        ViewPropertyAnimator animator = view.animate();
        // The cancel runs the cancel handler of any earlier listener on this view's animator. A
        // running fade-out therefore sets the view GONE here, and onAnimationStart below makes it
        // VISIBLE again.
        animator.cancel();
        view.setAlpha(0f);
        // The view's animator keeps its start delay, listener and duration between animate()
        // calls, so each is set on every call.
        animator.setStartDelay(delay);
        // withLayer draws the view through a hardware layer while the alpha changes.
        animator.alpha(1f).withLayer().setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // An interrupted fade-in jumps to full opacity, so the view is never left partly
                // transparent.
                view.setAlpha(1f);
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility changes only when the animation really starts, that is, after any
                // start delay.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        // -1 keeps the previous duration; any other value, including 0, is applied.
        if (duration != INVALID_DURATION) {
            animator.setDuration(duration);
        }
        animator.start();
    }

    /**
     * 让View淡出，即逐渐隐藏掉
     *
     * @param view 进行淡出的View
     * @param duration 淡出动画持续的时间
     */
    public static void fadeOut(View view, int duration) {
        // The overload with a callback is private, so outside callers always fade out without one.
        fadeOut(view, duration, null);
    }

    /**
     * 让View淡出，即逐渐隐藏掉
     *
     * @param view 进行淡出的View
     * @param duration 淡出动画持续的时间
     * @param callback 淡出动画结果的回调
     */
    private static void fadeOut(View view, int duration, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        // Alpha is set to 1 before the cancel below. A running fade-in's cancel handler also sets
        // it to 1, so the start value is the same either way.
        view.setAlpha(1f);
        ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        // A start delay left on the view's animator by an earlier fadeIn would otherwise delay
        // this fade-out.
        animator.setStartDelay(NO_DELAY);
        animator.alpha(0f).withLayer().setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade-out ends in the same state as a finished one: hidden and fully
                // transparent.
                view.setVisibility(View.GONE);
                view.setAlpha(0f);
                if (callback != null) {
                    callback.onAnimationCancel();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha stays at 0 after the end; fadeIn resets it before animating.
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        if (duration != INVALID_DURATION) {
            animator.setDuration(duration);
        }
        animator.start();
    }

    /**
     * 各个activity相机页面之间从右向左滑动动画效果
     *
     * @param activity 上一页面activity
     */
    public static void slideCameraFromRightToLeft(Activity activity) {
        if (activity != null) {
            // Applies the slide-from-right enter and slide-to-left exit resources to the
            // activity's next transition; a null activity is ignored.
            activity.overridePendingTransition(R.anim.slide_from_right_anim, R.anim.slide_to_left_anim);
        }
    }
}
