/*
 * Resizes the publish content view when the soft keyboard or an extension panel appears or goes
 * away, by animating its layout height between the full height and the full height minus the
 * keyboard height. The full height is captured lazily: in the constructor, in prepare, or on the
 * first keyboard event if it is still zero. isKeyBoardShowing compares the view's current height
 * with that full height to skip redundant animations. Both animations end in the shared listener,
 * which puts the height back to MATCH_PARENT so the view follows its parent again.
 */
package com.huawei.moments.publish.extensions;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.emoticons.R;
import com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 发表内容页面，当有键盘或者面板的时候，重新整理布局
 *
 */
public class PublishContentResizer {
    /**
     * TAG
     */
    private static final String TAG = "PublishContentResizer";

    /**
     * 百分比
     */
    private static final int PERCENT_YDELTA = 10;

    /**
     * 插值曲线控制点
     */
    private static final float START_X = 0.2f;

    /**
     * 插值曲线控制点
     */
    private static final float START_Y = 0.0f;

    /**
     * 插值曲线控制点
     */
    private static final float TO_X = 0.2f;

    /**
     * 插值曲线控制点
     */
    private static final float TO_Y = 1.0f;

    /**
     * 入场时间
     */
    private static final int DURATION_ENTER_TIME = 350;

    /**
     * 退场时间
     */
    private static final int DURATION_EXIT_TIME = DURATION_ENTER_TIME;

    /**
     * 重新恢复延迟
     */
    private static final int RESOTRE_DELAY_TIME = 50;

    /**
     * 软键盘的高度
     */
    private int softKeyboardHeight;

    /**
     * 内容总长度
     */
    private int contentFullHeight;

    /**
     * 内容View
     */
    private WeakReference<View> contentView;

    /**
     * 内部类：插值器
     */
    public static class Interpolator {
        /**
         * 摩擦曲线插值器
         */
        public static final HwCubicBezierInterpolator FRICTION_20_80 = new HwCubicBezierInterpolator(START_X, START_Y, TO_X, TO_Y);
    }

    /**
     * 动画监听器
     */
    private Animator.AnimatorListener animatListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs after both the showing and the hiding animation: the fixed pixel height set
            // while animating is replaced by MATCH_PARENT, and a layout pass is requested.
            View view = contentView.get();
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(params);
                }
                // 重新布局
                view.requestLayout();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * 构造方法
     *
     * @param fragment 应用Fragment
     * @param conView  内容View
     */
    public PublishContentResizer(Fragment fragment, View conView) {
        // The view may not be laid out yet, so its height can be 0 here; the full height is then
        // captured later by prepare or isKeyBoardShowing.
        this.contentView = new WeakReference<>(conView);
        this.contentFullHeight = Optional.ofNullable(conView).map(View::getHeight).orElse(0);
        // Without a fragment, or when its context is null, the keyboard height stays 0.
        if (fragment == null) {
            return;
        }
        Optional.ofNullable(fragment.getContext()).ifPresent((context) -> {
            this.softKeyboardHeight = SharedPreferencesHelper.getInt(context, "key_soft_keyboard_height", 0);
            // When no height was saved, the sticker panel dimension is used, so showing the
            // keyboard still shrinks the content.
            if (this.softKeyboardHeight == 0) {
                this.softKeyboardHeight =
                        NumericUtils.convertFloatToInt(context.getResources().getDimension(R.dimen.sticker_panel_height));
            }
        });
    }

    /**
     * 隐藏软键盘动画
     */
    private void animateHiding() {
        View view = this.contentView.get();
        if (view == null) {
            return;
        }
        // Animates from the current height up to the stored full height over 350 ms. With no
        // layout params nothing is updated, but the end listener still runs.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(), this.contentFullHeight);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // 判空
        if (layoutParams != null) {
            valueAnimator.addUpdateListener((valueAnimatori) -> {
                // 专为布局参数赋值
                layoutParams.height = (int) valueAnimatori.getAnimatedValue();
                view.setLayoutParams(layoutParams);
                // 布局监听
                view.requestLayout();
            });
        }
        // 动画监听
        valueAnimator.addListener(this.animatListener);
        // 动画执行时间
        valueAnimator.setDuration(DURATION_EXIT_TIME);
        // 插值器
        valueAnimator.setInterpolator(Interpolator.FRICTION_20_80);
        // 开始启动动画
        valueAnimator.start();
    }

    /**
     * 显示软键盘动画
     */
    private void animateShowing() {
        View view = this.contentView.get();
        if (view == null) {
            return;
        }
        // Starts a tenth of the keyboard height below full and ends a whole keyboard height below
        // it. For example, full 2000 and keyboard 800 animate from 1920 to 1200, so the content is
        // already slightly shrunk on the first frame.
        int[] heightArray =
                new int[] {this.contentFullHeight - this.softKeyboardHeight / PERCENT_YDELTA, this.contentFullHeight - this.softKeyboardHeight};
        ValueAnimator valueAnimator = ValueAnimator.ofInt(heightArray);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            valueAnimator.addUpdateListener((valueAnimatori) -> {
                layoutParams.height = (int) valueAnimatori.getAnimatedValue();
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            });
        }
        valueAnimator.addListener(this.animatListener);
        valueAnimator.setDuration(DURATION_ENTER_TIME);
        valueAnimator.setInterpolator(Interpolator.FRICTION_20_80);
        valueAnimator.start();
    }

    /**
     * Treats any difference between the view's height and the stored full height as the keyboard
     * being up. If the full height is still 0, the current height is stored and false is returned;
     * a first call with height 2000 stores 2000 and reports hidden.
     */
    private boolean isKeyBoardShowing() {
        int contentViewHeight = Optional.ofNullable(this.contentView.get()).map(View::getHeight).orElse(0);
        if (this.contentFullHeight == 0) {
            this.contentFullHeight = contentViewHeight;
            return false;
        }
        return this.contentFullHeight != contentViewHeight;
    }

    /**
     * 键盘隐藏
     */
    public void onKeyboardHiding() {
        // Animates only when the height differs from full, so repeated hide events do nothing.
        if (!isKeyBoardShowing()) {
            return;
        }
        this.animateHiding();
    }

    /**
     * 键盘显示
     */
    public void onKeyboardShowing() {
        // Animates only while the content is still at full height, including the first call, which
        // records that height.
        if (isKeyBoardShowing()) {
            return;
        }
        this.animateShowing();
    }

    /**
     * 当从面板切换到键盘的时候，有延时，所以补偿整理下位置，如果同时播放动画，会有顿挫感
     */
    public void onKeyboardSwitchFromPannel() {
        // Jumps straight to full height minus keyboard height with no animation, then restores
        // MATCH_PARENT on the same layout params after 50 ms.
        View view = this.contentView.get();
        if (view == null) {
            return;
        }
        // Captures the full height if it is still unknown, before the subtraction below uses it.
        if (this.contentFullHeight == 0) {
            this.contentFullHeight = view.getHeight();
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = this.contentFullHeight - this.softKeyboardHeight;
            view.setLayoutParams(layoutParams);
            view.requestLayout();
            view.postDelayed(() -> {
                // 更新尺寸为默认值-1
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }, RESOTRE_DELAY_TIME);
        }
    }

    /**
     * 设置异步高度
     */
    public void prepare() {
        // Keeps the larger of the current view height and the stored one. Stored 0 with a view of
        // 2000 gives 2000, while stored 2000 with the view shrunk to 1200 stays 2000.
        this.contentFullHeight = MathUtils.max(Optional.ofNullable(this.contentView.get()).map(View::getHeight).orElse(0), this.contentFullHeight);
    }
}
