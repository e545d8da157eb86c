/*
 * Drives a vertical drag gesture that switches between a main view and a layout made of a top bar,
 * message list, optional dialog, over-scroll container, tips view and bottom input bar. Callers
 * pass views in through initView, initDialogView and initOverScrollView, call initViewPosition
 * after layout, and then feed touch events to onTouch. ACTION_DOWN records the start point and
 * time. ACTION_MOVE starts the drag once the finger is far and long enough from it, then
 * translates the views in proportion to the finger Y and switches the tips around a threshold.
 * ACTION_UP or ACTION_CANCEL animates to one of two end states, reported through the callback
 * interfaces.
 */
package com.huawei.hiuikit.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.Optional;

/**
 * 长海螺动画移动的控制器
 * 将动画移动逻辑统一
 */
public class OpenConchAnimController {
    private static final String TAG = "OpenConchAnimController";

    /**
     * Upward travel in pixels from the down point that a move needs before the drag starts; it is
     * also subtracted from the finger Y when the main view is offset.
     */
    private static final int START_ANIM_THRESHOLD = 150;

    /**
     * Milliseconds that must pass after ACTION_DOWN before a move can start the drag.
     */
    private static final int MOVE_TIME_THRESHOLD = 200;

    /**
     * Values for mIsShownTips. On release the main view is shown only when the state is
     * TIPS_DOWN_SHOWN.
     */
    private static final int TIPS_NOT_SHOWN = 0;

    private static final int TIPS_UP_SHOWN = 1;

    private static final int TIPS_DOWN_SHOWN = 2;

    /**
     * Phone threshold as a fraction of the bottom bar's original window Y. For example, a bar at Y
     * 2000 gives a threshold of 1400.
     */
    private static final float PULL_THRESHOLD_DIVIDE = 0.7f;

    private static final int INT_INIT = 0;

    private static final float FLOAT_INIT = 0;

    /**
     * Threshold fraction of the screen height on tablets and foldables.
     */
    private static final float PULL_THRESHOLD_DIVIDE_PAD = 0.65f;

    /**
     * 中间整体布局总的View
     */
    private View mMainView;

    /**
     * 历史对话布局总的View
     */
    private View mMsgListView;

    /**
     * dialog布局总的View
     */
    private View mDialogView;

    /**
     * 顶部title布局总的View
     */
    private View mTopView;

    /**
     * 底部输入栏布局总的View
     */
    private View mBottomView;

    /**
     * TipsViewBehavior 用于控制提示tips的行为
     */
    private TipsViewBehavior mTipsBehavior;

    /**
     * tips的view
     */
    private View mTipsView;

    /**
     * Consumer callback on animation status changed.
     */
    private AnimStatusCallback mCallback;

    /**
     * 回弹时重置底部输入栏的回调
     */
    private AnimResetOriginalCallback mAnimResetCallback;

    /**
     *  初次按下屏幕时得到的Y坐标
     */
    private float mDoneEventPointY;

    /**
     * 上一次触摸事件Y坐标
     */
    private float mEventYLast;

    /**
     * 本次触摸事件和按下事件之间的Y距离
     */
    private float mMoveY;

    /**
     * 底部输入栏的原始Y坐标
     */
    private int mBottomViewOriginalPointY;

    /**
     * 底部输入栏实际Y坐标
     */
    private int mBottomViewRealPointY;

    /**
     * top布局的原始Y坐标
     */
    private int mTopViewOriginalPointY;

    /**
     * 中间布局的原始Y坐标
     */
    private int mMainViewOriginalPointY;

    /**
     * 对话列表布局的原始Y坐标
     */
    private int mMsgListViewOriginalPointY;

    /**
     * 底部输入栏的高度
     */
    private int mBottomViewHeight;

    /**
     * top布局的高度
     */
    private int mTopViewHeight;

    /**
     * tips view的高度
     */
    private int mTipsViewHeight;

    /**
     * 对话列表布局的原始高度
     */
    private int mMsgListViewHeight;

    /**
     * Current tips displayed status.
     * 0, not shown by default, 1, showing up tips, 2, showing down tips.
     */
    private int mIsShownTips = TIPS_NOT_SHOWN;

    /**
     * 判断是否可以开始动画
     */
    private boolean mIsStartAnim;

    /**
     *  dialog布局默认的可见状态
     */
    private int mDialogViewVisibility;

    /**
     * 滑动距离触发的阈值
     */
    private int mPullThreshold;

    /**
     * 按下屏幕时的时间戳
     */
    private long mDoneTime = 0;

    /**
     * dialog布局与顶部布局的总高度，用于dialog的平移
     */
    private int mDialogViewHeight;

    /**
     * 超出滚动范围的容器，参与主布局滑动和回弹
     */
    private View mMsgOverScrollContainer;

    /**
     * 动画是否正在执行中
     */
    private boolean mIsAnimationExecuting = false;

    /**
     * Length in milliseconds of the single vibration pulse fired when a drag starts.
     */
    private static final long VIBRATE_DURATION = 35;

    /**
     * AnimStatusCallback 用于动画执行前后的回调
     */
    public interface AnimStatusCallback {
        /**
         * 动画开始的回调
         */
        void onAnimStart();

        /**
         * 动画结束的回调
         *
         * @param isShowMainView true 表示 MainView 可见
         */
        void onAnimFinish(boolean isShowMainView);

        /**
         *滑动结束动画播放完成
         *
         * @param isShowMainView 布尔 true 主view
         */
        void onAnimatorEnd(boolean isShowMainView);
    }


    /**
     * TipsViewBehavior 用于控制提示tips的行为
     */
    public interface TipsViewBehavior {
        /**
         * show slow up tips
         * 滑动收起的提示
         */
        void showSlowUpTips();

        /**
         * show slow down tips
         */
        void showSlowDownTips();

        /**
         * 隐藏提示
         */
        void hideSlowUpDownTips();
    }

    /**
     * 需要回弹时还原底部输入栏的回调
     */
    public interface AnimResetOriginalCallback {
        /**
         * Reset the bottom view
         * 回弹时重置底部输入栏的Y坐标
         */
        void onRestores();
    }


    /**
     * 动画执行结束后，通知动画是否结束
     *
     * @param isShowMainView true 代表中间主框信息展示可见
     */
    private void callAnimatorEnd(boolean isShowMainView) {
        // Called from the end listener of the release AnimatorSet; a missing callback is skipped.
        if (mCallback != null) {
            mCallback.onAnimatorEnd(isShowMainView);
        }
    }

    /**
     * 动画结束时按动画方向设置view的可见度
     */
    public static class OpenConchAnimatorListener implements Animator.AnimatorListener {
        /**
         * View whose visibility is set when the animation ends; when it is null, nothing is
         * changed.
         */
        private View mAnimationView;

        private boolean mIsShowView;

        public OpenConchAnimatorListener(View startView, boolean show) {
            this.mAnimationView = startView;
            this.mIsShowView = show;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            LogUtils.info(TAG, "animation start.");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtils.info(TAG, "animation end.");
            if (mAnimationView == null) {
                return;
            }
            // Only a normal end sets visibility; a cancel leaves it as it is. Hidden views become
            // INVISIBLE, not GONE, so they keep their layout space.
            if (mIsShowView) {
                mAnimationView.setVisibility(View.VISIBLE);
            } else {
                mAnimationView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            LogUtils.info(TAG, "animation cancel.");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            LogUtils.info(TAG, "animation repeat.");
        }
    }

    /**
     * 判断滑动距离和按下后的时长是否满足开始动画的条件
     *
     * @param event 手势事件
     * @return 是否可以开始动画
     */
    private boolean checkSlideMove(MotionEvent event) {
        // Both conditions must hold, and moving downward gives a negative difference that never
        // passes. For example, a touch down at Y 900 and a move to Y 740 (160 px up) 250 ms later
        // passes.
        return mDoneEventPointY - event.getY() >= START_ANIM_THRESHOLD
                && (System.currentTimeMillis() - mDoneTime) > MOVE_TIME_THRESHOLD;
    }

    /**
     * 创建view的Y方向平移动画
     *
     * @param view 需要执行动画的view
     * @param translationY 平移的目标值
     * @param isNeedTranslateToOriginal 动画结束后是否显示该view
     */
    private ObjectAnimator translateViewWithAnimation(View view, int translationY, boolean isNeedTranslateToOriginal) {
        // The animation starts from the view's current translationY, so it continues from wherever
        // the drag left the view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), translationY);
        objectAnimator.addListener(new OpenConchAnimatorListener(view, isNeedTranslateToOriginal));
        return objectAnimator;
    }

    /**
     * 获取View的Y坐标
     *
     * @param view View
     * @return 返回Y坐标
     */
    private int getViewPointY(View view) {
        // A null view yields -1 instead of a position.
        if (view == null) {
            LogUtils.info(TAG, "getViewPointY view is null");
            return -1;
        }
        int[] coord = new int[2];
        // Window coordinates include the view's current translation, so the value shifts while
        // views are dragged.
        view.getLocationInWindow(coord);
        return coord[1];
    }

    /**
     * 初始化所有View
     */
    public void initView(@NonNull View mainView, @NonNull View msgListView, @NonNull View topView,
            @NonNull View bottomView, @NonNull View tipsView) {
        // Only stores references; positions and heights are read later by initViewPosition.
        this.mMainView = mainView;
        this.mMsgListView = msgListView;
        this.mTopView = topView;
        this.mBottomView = bottomView;
        this.mTipsView = tipsView;
    }

    /**
     * With isNeedAnim false only the reference changes; the saved visibility and height keep their
     * old values. The stored height, dialog plus top bar, is how far the dialog slides up when the
     * main view is shown.
     */
    public void initDialogView(@NonNull View dialogView, boolean isNeedAnim) {
        this.mDialogView = dialogView;
        if (isNeedAnim && mDialogView != null && mTopView != null) {
            this.mDialogViewVisibility = mDialogView.getVisibility();
            this.mDialogViewHeight = mDialogView.getHeight() + mTopView.getHeight();
        }
    }

    /**
     * 移除dialog view
     */
    public void removeDialogView() {
        // Every later dialog step checks mDialogView for null first, so after this the dialog is
        // neither moved nor restored.
        mDialogView = null;
    }

    /**
     * 初始化单独增加的滚动view
     *
     * @param msgOverScrollContainer 超出滚动范围的容器view
     */
    public void initOverScrollView(@NonNull View msgOverScrollContainer) {
        // This container moves together with the top bar, or with the dialog when one exists.
        this.mMsgOverScrollContainer = msgOverScrollContainer;
    }

    /**
     * 获取当前伸缩动画的执行状态
     *
     * @return 判断是否伸缩
     */
    public boolean isAnimationExecuting() {
        // True from the start to the end of the release AnimatorSet built in handleActionFinish.
        return mIsAnimationExecuting;
    }

    /**
     * 用于Tips的显示和隐藏
     *
     * @param behavior 子类的行为
     */
    public void setTipsBehavior(TipsViewBehavior behavior) {
        mTipsBehavior = behavior;
    }

    /**
     * 设置动画状态回调
     *
     * @param consumer 回调
     */
    public void setCallback(AnimStatusCallback consumer) {
        mCallback = consumer;
    }

    /**
     * 注入回调，用于还原底部输入栏坐标
     *
     * @param callback 还原底部输入栏
     */
    public void setAnimResetCallback(AnimResetOriginalCallback callback) {
        mAnimResetCallback = callback;
    }

    /**
     * 刷新底部输入栏的高度和Y坐标
     */
    public void refreshBottomViewPosition() {
        // Height is refreshed only when the bottom view exists. The Y is read regardless and
        // becomes -1 without a view.
        Optional.ofNullable(mBottomView).ifPresent(v -> {
            this.mBottomViewHeight = mBottomView.getHeight();
        });
        // This Y is the limit that translateBottomView compares against.
        this.mBottomViewRealPointY = getViewPointY(mBottomView);
        LogUtils.info(TAG, "mBottomViewRealPointY" + mBottomViewRealPointY);
    }

    /**
     * 初始化View和普通状态的Y坐标
     */
    public void initViewPosition() {
        // Must run once the views are laid out. If the bottom bar's Y comes out as 0 on a phone,
        // the threshold is 0 and handleActionMove returns before translating anything.
        this.mMainViewOriginalPointY = getViewPointY(this.mMainView);
        this.mBottomViewOriginalPointY = getViewPointY(this.mBottomView);
        this.mBottomViewHeight = mBottomView.getHeight();
        this.mTopViewOriginalPointY = getViewPointY(this.mTopView);
        this.mMsgListViewOriginalPointY = getViewPointY(this.mMsgListView);
        this.mMsgListViewHeight = mMsgListView.getHeight();
        this.mTopViewHeight = mTopView.getHeight();
        this.mTipsViewHeight = mTipsView.getHeight();
        this.mPullThreshold = (int) (mBottomViewOriginalPointY * PULL_THRESHOLD_DIVIDE);
        // On tablets and foldables the stored bar Y is replaced by the screen height (the
        // magic-window height in that mode), and the threshold becomes 65% of it. For example,
        // 2560 gives 1664.
        if (MessageColumnUtils.IS_TABLET || UiUtils.isFoldScreen(AppHolder.getInstance().getContext())) {
            int height = UiUtils.getScreenHeight(AppHolder.getInstance().getContext(), true);
            if (UiUtils.isInMagicWindow(AppHolder.getInstance().getContext())) {
                height = UiUtils.getScreenHeightForMagic(AppHolder.getInstance().getContext());
            }
            this.mBottomViewOriginalPointY = height;
            this.mPullThreshold = (int) (height * PULL_THRESHOLD_DIVIDE_PAD);
        }
        if (mDialogView != null) {
            // Recomputed here so the dialog height is current even if initDialogView ran before
            // layout or with isNeedAnim false.
            this.mDialogViewHeight = mDialogView.getHeight() + mTopView.getHeight();
        }
        // The real Y starts equal to the stored original until refreshBottomViewPosition reads it
        // again.
        this.mBottomViewRealPointY = mBottomViewOriginalPointY;
        LogUtils.info(TAG, "initViewPosition mMainViewOrigY = " + mMainViewOriginalPointY
                + ", mBottomViewOrigY = " + mBottomViewOriginalPointY
                + ", mTopViewOrigY = " + mTopViewOriginalPointY
                + ", mMsgListViewOriginalPointY=" + mMsgListViewOriginalPointY);
    }

    /**
     * 将view还原到初始位置并设置可见度
     *
     * @param currentView 当前view
     * @param visibility view的可见度
     */
    private void transViewToOriginalPosition(View currentView, int visibility) {
        // Clears any translation left by a drag or animation and applies the given visibility;
        // null views are skipped.
        if (currentView != null) {
            currentView.setVisibility(visibility);
            currentView.setTranslationY(FLOAT_INIT);
        }
    }

    /**
     * 还原dialog view的位置和原有可见度
     *
     * @param currentView 当前view
     */
    private void transDialogViewToOriginalPosition(View currentView) {
        if (currentView != null) {
            // Puts back the visibility saved by transDialogViewInvisible or initDialogView rather
            // than forcing VISIBLE.
            currentView.setVisibility(mDialogViewVisibility);
            currentView.setTranslationY(FLOAT_INIT);
        }
    }

    /**
     * 记录dialog view的可见度后将其隐藏并还原位置
     *
     * @param currentView 当前view
     */
    private void transDialogViewInvisible(View currentView) {
        if (currentView != null) {
            // Saving the visibility first lets showTopAndBottomView restore it later.
            mDialogViewVisibility = currentView.getVisibility();
            currentView.setVisibility(View.INVISIBLE);
            currentView.setTranslationY(FLOAT_INIT);
        }
    }

    /**
     * 显示主view，隐藏其他view
     */
    public void showMainView() {
        // Resets every view's translation instantly. Only the main view stays visible, and the
        // dialog's visibility is stored before it is hidden.
        transViewToOriginalPosition(mBottomView, View.INVISIBLE);
        transViewToOriginalPosition(mMainView, View.VISIBLE);
        transViewToOriginalPosition(mTopView, View.INVISIBLE);
        transDialogViewInvisible(mDialogView);
        transViewToOriginalPosition(mMsgOverScrollContainer, View.INVISIBLE);
        transViewToOriginalPosition(mMsgListView, View.INVISIBLE);
        transViewToOriginalPosition(mTipsView, View.INVISIBLE);
        LogUtils.info(TAG, "showMainView");
    }

    /**
     * 回弹屏幕显示历史对话界面
     */
    public void showTopAndBottomView() {
        LogUtils.info(TAG, "getViewPointY(mBottomView) : " + getViewPointY(mBottomView)
                + "; mBottomViewOriginalPointY = " + mBottomViewOriginalPointY);
        // When a restore is needed, the host resets the bar through the callback, and the message
        // list is then animated up by the tips height.
        if (getIsNeedRestoreBottomView()) {
            Optional.ofNullable(mAnimResetCallback).ifPresent(
                    restore -> mAnimResetCallback.onRestores());
            handleOnRestoresFinish();
        }
        transViewToOriginalPosition(mBottomView, View.VISIBLE);
        // GONE, not INVISIBLE, so the main view gives up its layout space.
        transViewToOriginalPosition(mMainView, View.GONE);
        transViewToOriginalPosition(mTopView, View.VISIBLE);
        transDialogViewToOriginalPosition(mDialogView);
        transViewToOriginalPosition(mMsgOverScrollContainer, View.VISIBLE);
        transViewToOriginalPosition(mMsgListView, View.VISIBLE);
        transViewToOriginalPosition(mTipsView, View.VISIBLE);
    }

    /**
     * 以动画将对话列表平移到向上偏移tips高度的位置
     */
    private void handleOnRestoresFinish() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The target is the negated tips height, e.g. -48 for a 48 px tips view, and the list ends
        // VISIBLE.
        animatorSet.play(translateViewWithAnimation(mMsgListView, Math.negateExact(mTipsViewHeight),
                true));
        animatorSet.setDuration(AnimationUtils.DURATION_300)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        animatorSet.start();
    }

    /**
     * 存在dialog view时，平移dialog view和对话列表
     *
     * @param motionY 当前移动点的Y坐标
     * @param animation 对话列表的基础平移长度
     */
    private void setTranslateDialogView(float motionY, float animation) {
        if (mDialogView != null) {
            // The dialog offset runs linearly from 0 at the threshold to -mDialogViewHeight at Y
            // 0. For example, with threshold 1400, dialog height 300 and finger at 700: (700 -
            // 1400) * 300 / 1400 = -150. The list's base offset is shifted by the opposite amount,
            // +150 here.
            translateDialogView((motionY - mPullThreshold) * mDialogViewHeight / mPullThreshold);
            translateMsgListView(animation - ((motionY - mPullThreshold) * mDialogViewHeight / mPullThreshold));
        }
    }

    /**
     * 开始动画时的震动效果
     */
    private void startAnimVibrator() {
        // Uses the application context's system service; if the result is not a Vibrator, no
        // vibration happens.
        Object systemService = AppHolder.getInstance().getContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (!(systemService instanceof Vibrator)) {
            return;
        }
        Vibrator vibrator = (Vibrator) systemService;
        VibrationEffect longEffect = VibrationEffect.createOneShot(VIBRATE_DURATION,
                VibrationEffect.DEFAULT_AMPLITUDE);
        vibrator.vibrate(longEffect);
    }

    /**
     * 移动底部View的坐标
     *
     * @param offsetY 移动的Y方向偏移量
     */
    private void translateBottomView(float offsetY) {
        LogUtils.info(TAG, "translateBottomView move Y = " + offsetY);
        // 底部最多恢复到原始状态，否则底部view会上浮到聊天区范围
        if (mIsStartAnim && getViewPointY(mBottomView) + offsetY > mBottomViewRealPointY) {
            // The new offset is added to the bar's current window Y, which already includes its
            // present translation. When the sum is not greater than mBottomViewRealPointY, the
            // previous translation is kept.
            mBottomView.setTranslationY(offsetY);
        }
    }

    /**
     * Called only from setTranslateDialogView after its dialog null check. The container gets the
     * same offset, replacing the value translateTopView set during the same move.
     */
    private void translateDialogView(float offsetY) {
        if (mIsStartAnim) {
            mDialogView.setTranslationY(offsetY);
            mMsgOverScrollContainer.setTranslationY(offsetY);
        }
    }

    /**
     * 平移主view和tips view，偏移量为负时还原
     *
     * @param offsetY 移动的偏移量
     */
    private void translateMainView(float offsetY) {
        if (mIsStartAnim) {
            // 显示主界面
            mMainView.setVisibility(View.VISIBLE);
            // When the finger is less than 150 px from the top, the offset is negative and is
            // clamped to 0, so the main view and tips never rise above their layout positions.
            if (offsetY >= INT_INIT) {
                mMainView.setTranslationY(offsetY);
                mTipsView.setTranslationY(offsetY);
            } else {
                mMainView.setTranslationY(INT_INIT);
                mTipsView.setTranslationY(INT_INIT);
            }
        }
    }

    /**
     * Has an effect only after the drag has started.
     */
    private void translateMsgListView(float offsetY) {
        if (mIsStartAnim) {
            mMsgListView.setTranslationY(offsetY);
        }
    }

    /**
     * 平移顶部view和超出滚动范围的容器
     *
     * @param offsetY 移动的Y方向偏移量
     */
    private void translateTopView(float offsetY) {
        if (mIsStartAnim) {
            // The over-scroll container follows the top bar exactly.
            mTopView.setTranslationY(offsetY);
            mMsgOverScrollContainer.setTranslationY(offsetY);
        }
    }

    /**
     * 处理手指离开，动画结束的操作
     *
     * @param started   标识是否开始动画
     * @param isShowMainView 标识是否显示主界面
     */
    private void handleActionFinish(boolean started, boolean isShowMainView) {
        // started is false when the finger lifted before the drag began. Then no animation runs,
        // but tips and drag state are still reset below.
        if (started) {
            // 结束整体动画
            Optional.ofNullable(mCallback).ifPresent(cb -> cb.onAnimFinish(isShowMainView));
            // 创建合成动画
            AnimatorSet animatorSet = new AnimatorSet();
            if (isShowMainView) {
                // The main view settles at 0 while the bottom bar slides down by its height, the
                // top bar and container slide up by the top height, and the list slides up by its
                // own height, all over 300 ms.
                mMainView.setVisibility(View.VISIBLE);
                AnimatorSet.Builder builder = animatorSet
                        .play(translateViewWithAnimation(mMainView, 0, true))
                        .with(translateViewWithAnimation(mBottomView, mBottomViewHeight, false))
                        .with(translateViewWithAnimation(mTopView, -mTopViewHeight, false))
                        .with(translateViewWithAnimation(mMsgOverScrollContainer, -mTopViewHeight, false))
                        .with(translateViewWithAnimation(mMsgOverScrollContainer, -mDialogViewHeight, false))
                        .with(translateViewWithAnimation(mMsgListView, -mMsgListViewHeight, false));
                if (mDialogView != null) {
                    // The dialog slides up by the combined dialog and top bar height.
                    builder.with(translateViewWithAnimation(mDialogView, -mDialogViewHeight, false));
                }
                animatorSet.setDuration(AnimationUtils.DURATION_300).setInterpolator(
                        AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
                // The tips view snaps to 0 without animation.
                mTipsView.setTranslationY(0);
            } else {
                // Returning to the list: the main view slides down by the stored bar Y and ends
                // INVISIBLE, while the list returns to 0 and ends VISIBLE, over 200 ms.
                animatorSet.play(translateViewWithAnimation(mMainView, mBottomViewOriginalPointY, false))
                        .with(translateViewWithAnimation(mMsgListView, 0, true));
                animatorSet.setDuration(AnimationUtils.DURATION_200).setInterpolator(
                        AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
                // INT_INIT is 0, the value of View.VISIBLE, so these calls show the bar, top bar
                // and container and clear their translations instantly.
                transViewToOriginalPosition(mBottomView, INT_INIT);
                transViewToOriginalPosition(mTopView, INT_INIT);
                if (mDialogView != null) {
                    mDialogView.setTranslationY(0);
                }
                transViewToOriginalPosition(mMsgOverScrollContainer, INT_INIT);
                mTipsView.setTranslationY(0);
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.info(TAG, "animation set start.");
                    // Read by callers through isAnimationExecuting.
                    mIsAnimationExecuting = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.info(TAG, "animation set end.");
                    mIsAnimationExecuting = false;
                    callAnimatorEnd(isShowMainView);
                }
            });
            animatorSet.start();
        }
        // 重置参数
        mIsShownTips = TIPS_NOT_SHOWN;
        // Called without a null check, so setTipsBehavior must have been called before an
        // ACTION_UP or ACTION_CANCEL reaches onTouch.
        mTipsBehavior.hideSlowUpDownTips();
        mIsStartAnim = false;
        mEventYLast = 0;
    }

    /**
     * 处理触摸手势事件为MOVE的操作
     *
     * @param event 触摸事件
     * @return 是否需要拦截操作
     */
    private boolean handleActionMove(@NonNull MotionEvent event) {
        // Distance from the down point; it is positive when the finger is below it.
        mMoveY = event.getY() - mDoneEventPointY;
        float currY = event.getY();
        // 判断是否允许开始动画
        if (!mIsStartAnim) {
            // 相对上一次记录的触摸点上滑超过阈值时，不开始动画
            if (mEventYLast > 0 && mEventYLast - currY >= START_ANIM_THRESHOLD) {
                return true;
            }
            // 不满足移动时间限制或者滑动距离限制，就不开始进行动画效果
            if (!checkSlideMove(event)) {
                LogUtils.info(TAG, "Can not begin capture.");
                mEventYLast = currY;
                return true;
            }
            // 设置状态，播放动画
            mIsStartAnim = true;
            Optional.ofNullable(mCallback).ifPresent(AnimStatusCallback::onAnimStart);
            startAnimVibrator();
        }
        // The scaling below divides by the threshold, so nothing moves while it is 0.
        if (mPullThreshold == 0) {
            return true;
        }
        // A finger Y greater than the threshold shows the up tips; at or above the threshold on
        // screen it shows the down tips. Each switch fires only on a state change, and the state
        // at lift decides the end screen.
        if (currY > mPullThreshold && mIsShownTips != TIPS_UP_SHOWN) {
            // 显示向上拉的tips
            LogUtils.info(TAG, "current is show up tips");
            mTipsBehavior.showSlowUpTips();
            mIsShownTips = TIPS_UP_SHOWN;
        }

        if (currY <= mPullThreshold && mIsShownTips != TIPS_DOWN_SHOWN) {
            // 显示向下滑动的tips
            LogUtils.info(TAG, "current is show down tips");
            mTipsBehavior.showSlowDownTips();
            mIsShownTips = TIPS_DOWN_SHOWN;
        }
        // 移动主画面
        translateMainView(currY - START_ANIM_THRESHOLD);
        // Base list offset. For example, main view at Y 200, finger at 1000, tips 48 and bar at
        // 2000 give 200 + 1000 - 150 - 48 - 2000 = -998.
        float animation = mMainViewOriginalPointY + currY
                - START_ANIM_THRESHOLD - mTipsViewHeight - mBottomViewOriginalPointY;
        // 移动底部发送区view
        if (currY <= mPullThreshold) {
            // The factor (currY - threshold) / threshold runs from 0 at the threshold to -1 at Y
            // 0. With threshold 1400 and finger at 700 it is -0.5: a 160 px bar moves down 80, a
            // 120 px top bar moves up 60, and the list's base offset gains 60.
            translateBottomView(-(currY - mPullThreshold) * mBottomViewHeight / mPullThreshold);
            translateTopView((currY - mPullThreshold) * mTopViewHeight / mPullThreshold);
            translateMsgListView(animation - (currY - mPullThreshold) * mTopViewHeight / mPullThreshold);
            // With a dialog present, this overwrites the list translation from the previous line,
            // using the dialog height instead of the top height.
            setTranslateDialogView(currY, animation);
        } else {
            // Below the threshold only the list follows the finger; the bar and top bar keep their
            // last translation.
            translateMsgListView(animation);
        }
        return false;
    }

    /**
     * 是否需要拦截并消费掉触摸事件
     *
     * @param event 事件
     * @return true表示不接着往上分发这种触摸事件，false反之
     */
    public boolean onTouch(@NonNull MotionEvent event) {
        boolean isShowMainView = false;
        switch (event.getAction()) {
            // 手指在屏幕表面移动
            case MotionEvent.ACTION_MOVE:
                LogUtils.info(TAG, " event.getY() = " + event.getY() + "; mDoneEventPointY = "
                        + mDoneEventPointY);
                // handleActionMove returns true until the drag begins, so moves before that make
                // onTouch return false; moves during the drag make it return true.
                return !handleActionMove(event);
            // 手指抬起离开屏幕
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtils.info(TAG, "touch event is action up, tips show is "
                        + mIsShownTips);
                // 处理一次手势操作完成的情况，平移到两个界面的处理
                isShowMainView = (mIsShownTips == TIPS_DOWN_SHOWN);
                handleActionFinish(mIsStartAnim, isShowMainView);
                return true;
            // 手指触摸到屏幕
            case MotionEvent.ACTION_DOWN:
                // 记录按下屏幕时初始的Y坐标和时间
                mDoneEventPointY = event.getY();
                mDoneTime = System.currentTimeMillis();
                return false;
            default:
                break;
        }
        // Any other action returns true.
        return true;
    }

    /**
     * 判断是否需要还原底部输入栏
     *
     * @return 判断是否需要还原底部栏
     */
    public boolean getIsNeedRestoreBottomView() {
        boolean isNeedRestoreBottomView = false;
        // Checked only below that platform version code and with a bottom view present. A restore
        // is needed when the bar's current Y is greater than its stored original and no navigation
        // bar exists.
        if (EmuiVersionUtil.getEmuiVersionCode() < 21
                && mBottomView != null) {
            if (getViewPointY(mBottomView) != mBottomViewOriginalPointY) {
                isNeedRestoreBottomView = mBottomViewOriginalPointY - getViewPointY(mBottomView) < 0
                        && !AppUtils.isNavigationBarExist(AppHolder.getInstance().getContext());
            }
        }
        LogUtils.info(TAG, "getIsNeedRestoreBottomView isNeedRestoreBottomView :"
                + isNeedRestoreBottomView);
        return isNeedRestoreBottomView;
    }
}
