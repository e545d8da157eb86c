package com.huawei.contacts.dialpadfeature.dialpad.util.notch;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import huawei.android.widget.HwCutoutUtil;

/**
 * Set View Adapt With Notch Screen.
 * mView.setOnApplyWindowInsetsListener(new InsetsListener(this));
 */
public class InsetsListener implements View.OnApplyWindowInsetsListener {
    private View mView;
    private Context mContext;
    private Activity mActivity;
    private WindowInsetsCallBack mWindowInsetsCallBack;
    private boolean mIsTitleView;
    private boolean mCurrentCutFitState;
    private int mPaddingStart;
    private int mPaddingEnd;
    private int mPaddingTop;
    private int mPaddingBottom;
    /**
     * Starts at 0 (portrait), so the first insets pass never fires the 90/270 rotation callback.
     */
    private int mCurrentRotate = 0;
    private int mStatusBarHeight;
    private boolean mNotFitRotate90 = false;
    private boolean mIsFitRotate270 = true;

    /**
     * Constructor.
     *
     * @param context passed by the caller.
     */
    public InsetsListener(Context context) {
        // to save context and notch screen parameters
        mContext = context;
        mIsTitleView = false;
        // Starts true so that a first pass that needs no cutout fit still runs the padding logic
        // once instead of returning early.
        mCurrentCutFitState = true;
        mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(context);
        if (context instanceof Activity) {
            mActivity = (Activity)context;
            // The Activity overload is preferred when the context is an Activity.
            mStatusBarHeight = CommonNotchMethods.getStatusBarHeight(mActivity);
        }
    }

    /**
     * Set view to adapt to notch screen.
     *
     * @param view need to adapt notch screen.
     */
    public void setViewAdaptNotchScreen(View view) {
        if (view == null) {
            return;
        }
        // The padding captured below is the baseline that every later insets pass adds to. Call
        // this before any notch padding is applied. Calling it again after a pass would record the
        // already adjusted padding as the baseline.
        mView = view;
        mView.setOnApplyWindowInsetsListener(this);
        // 记录初始padding
        mPaddingStart = mView.getPaddingStart();
        mPaddingEnd = mView.getPaddingEnd();
        mPaddingTop = mView.getPaddingTop();
        mPaddingBottom = mView.getPaddingBottom();
    }

    /**
     * Set full screen view changed listener.
     *
     * @param windowInsetsCallBack return current rotate.
     */
    public void setFullScreenViewChangedListener(WindowInsetsCallBack windowInsetsCallBack) {
        mWindowInsetsCallBack = windowInsetsCallBack;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();
        boolean needCutoutFit = HwCutoutUtil.needDoCutoutFit(mView, mContext);
        // Returns early only when no fit is needed now and none was needed on the previous pass. A
        // change from true to false still runs once, so the recorded padding is restored.
        if (!needCutoutFit && needCutoutFit == mCurrentCutFitState) {
            return insets.consumeStableInsets();
        }
        // mView is null until setViewAdaptNotchScreen is called; until then the insets are only
        // consumed.
        if (mView != null) {
            // The current state is recorded so that the next pass can compare against it in the
            // early-return check above.
            if (needCutoutFit != mCurrentCutFitState) {
                mCurrentCutFitState = needCutoutFit;
            }
            int displayRotate = HwCutoutUtil.getDisplayRotate(mContext);
            // Screen rotated 180 degrees between the two landscape states, notify rotate listener
            if ((mCurrentRotate == Surface.ROTATION_90 && displayRotate == Surface.ROTATION_270) ||
                    (mCurrentRotate == Surface.ROTATION_270 && displayRotate == Surface.ROTATION_90)) {
                if (mWindowInsetsCallBack != null) {
                    mWindowInsetsCallBack.onWindowInsetsChanged(displayRotate);
                }
            }
            // Stored before the branches below so that they use the rotation of this pass.
            mCurrentRotate = displayRotate;
            boolean isNavigationBarExist = false;
            if (HwCutoutUtil.isNavigationBarExist(mContext)) {
                isNavigationBarExist = false;
            } else {
                isNavigationBarExist = true;
            }
            // Pad adapts to the notch screen by adding the safe area spacing.
            if (Surface.ROTATION_90 == mCurrentRotate && !mNotFitRotate90) {
                // With notch in the landscape state of the pad,
                // moves the view to the safe area of the notch.
                int paddingStart = 0;
                // With no cutout, or when no fit is needed, the inset is 0 and only the recorded
                // padding applies.
                if (needCutoutFit && cutout != null) {
                    paddingStart = cutout.getSafeInsetLeft();
                }
                if (mIsTitleView) {
                    // Title views get the status bar height as top padding and zero bottom
                    // padding. In RTL the start edge is on the right, so the left safe inset goes
                    // into end padding, and the start side is zeroed.
                    if (CommonUtilMethods.isLayoutRTL()) {
                        mView.setPaddingRelative(0, mActivity != null ? CommonNotchMethods.getStatusBarHeight(mActivity) :
                                CommonNotchMethods.getStatusBarHeight(mContext), paddingStart + mPaddingEnd, 0);
                    } else {
                        mView.setPaddingRelative(paddingStart + mPaddingStart,
                                mActivity != null ? CommonNotchMethods.getStatusBarHeight(mActivity) :
                                        CommonNotchMethods.getStatusBarHeight(mContext), 0, 0);
                    }
                } else {
                    if (needCutoutFit) {
                        if (CommonUtilMethods.isLayoutRTL()) {
                            // In RTL the left edge is the end edge, so the left safe inset is
                            // added to the recorded end padding.
                            mView.setPaddingRelative(mPaddingStart, mPaddingTop, paddingStart + mPaddingEnd, mPaddingBottom);
                        } else {
                            mView.setPaddingRelative(paddingStart + mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                        }
                    } else {
                        mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                    }

                }
            } else if (Surface.ROTATION_270 == mCurrentRotate && isNavigationBarExist
                    && mIsFitRotate270) {
                // With notch in the reverse landscape state of the pad,
                // moves the view to the safe area of the notch.
                int paddingEnd = 0;
                // The right safe inset is used here, because in 270 the cutout sits on the right
                // side.
                if (needCutoutFit && cutout != null) {
                    paddingEnd = cutout.getSafeInsetRight();
                }
                if (mIsTitleView) {
                    if (CommonUtilMethods.isLayoutRTL()) {
                        // In RTL the right edge is the start edge, so the right safe inset goes
                        // into start padding.
                        mView.setPaddingRelative(paddingEnd + mPaddingStart, CommonNotchMethods.getStatusBarHeight(mContext),
                                0, 0);
                    } else {
                        mView.setPaddingRelative(0, CommonNotchMethods.getStatusBarHeight(mContext),
                                paddingEnd + mPaddingEnd, 0);
                    }
                } else {
                    if (needCutoutFit) {
                        if (CommonUtilMethods.isLayoutRTL()) {
                            mView.setPaddingRelative(paddingEnd + mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                        } else {
                            mView.setPaddingRelative(mPaddingStart, mPaddingTop, paddingEnd + mPaddingEnd, mPaddingBottom);
                        }
                    } else {
                        mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                    }
                }
            } else {
                // Portrait, 180, or a rotation whose fit is switched off: title views keep only
                // the status bar top padding, and other views get their recorded padding back.
                if (mIsTitleView) {
                    mView.setPaddingRelative(0,
                            mActivity != null ? CommonNotchMethods.getStatusBarHeight(mActivity) : mStatusBarHeight, 0, 0);
                } else {
                    mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                }
            }
        }
        // Stable insets are consumed on every path, so they are handled by this view alone.
        return insets.consumeStableInsets();
    }

    /**
     * The rotation of 90 degrees is processed by default. rotation90 not processed
     * when it is true.
     *
     * @param notFitRotate90 boolean.
     */
    public void setNotFitRotate90(boolean notFitRotate90) {
        this.mNotFitRotate90 = notFitRotate90;
    }

    /**
     * Request apply insets from current rotate.
     */
    public void requestApplyInsets() {
        if (mView != null) {
            mView.requestApplyInsets();
        }
    }


    /**
     * Set whether the view is adapted in the Surface#ROTATION_270 case.
     * It is adapted by default.
     * @param isFitRotate270 Boolean
     */
    public void setFitRotate270(boolean isFitRotate270) {
        mIsFitRotate270 = isFitRotate270;
    }

    /**
     * Listener notified when the display rotates between landscape (90) and
     * reverse landscape (270).
     */
    public interface WindowInsetsCallBack {
        /**
         * Callback listen current rotate.
         *
         * @param rotate with notch in a dial landscape or reverser dial landscape
         */
        void onWindowInsetsChanged(int rotate);
    }
}
