/*
 * Animates the height of the chat content view as the soft keyboard appears or disappears, and
 * snaps it back to MATCH_PARENT afterwards. The full content height is recorded lazily: from the
 * view at construction, from prepare, or on the first keyboard event. A mismatch between that
 * stored height and the current height is read as "keyboard showing". Both animations share one
 * end listener that restores MATCH_PARENT, so the resized height lasts only for the length of the
 * animation.
 */
package com.huawei.message.chat.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.emoticons.R;
import com.huawei.message.animation.AnimationHelper;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class MessageContentResizer {
    private static final int DURATION_ENTER_TIME = 350;
    private static final int DURATION_EXIT_TIME = 350;
    private static final int PERCENT_YDELTA = 10;
    private static final int RESOTRE_DELAY_TIME = 50;

    private View mContentView;
    private int mKeyboardHeight;
    /**
     * Zero means the height is not known yet. It is filled from the view's current height the
     * first time it is needed.
     */
    private int mContentFullHeight;
    private WeakReference<MessageChatFragment> mFragment;

    public MessageContentResizer(@NonNull MessageChatFragment fragment, @NonNull View contentView) {
        mContentView = contentView;
        mFragment = new WeakReference<>(fragment);
        // Before layout the view height is 0, which leaves the full height to be captured later.
        mContentFullHeight = Optional.ofNullable(mContentView)
            .map(View::getHeight)
            .orElse(0);

        Optional.ofNullable(fragment.getContext())
            .ifPresent(context -> {
                mKeyboardHeight = SharedPreferencesHelper.getInt(context,
                    "key_soft_keyboard_height", 0);
                // A stored height of 0, or no stored value, falls back to the sticker panel
                // height. Without a context the height stays 0.
                if (mKeyboardHeight == 0) {
                    mKeyboardHeight = NumericUtils.convertFloatToInt(context.getResources()
                        .getDimension(R.dimen.sticker_panel_height));
                }
            });
    }

    /**
     * Shared by both animations. On end, the fixed pixel height is replaced with MATCH_PARENT so
     * the layout is free to resize again.
     */
    private Animator.AnimatorListener mAnimatListener = new Animator.AnimatorListener() {
        @Override
        public void	onAnimationCancel(Animator animation) {
        }
        @Override
        public void	onAnimationEnd(Animator animation) {
            if (mContentView != null) {
                ViewGroup.LayoutParams layoutp = mContentView.getLayoutParams();
                layoutp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mContentView.setLayoutParams(layoutp);
                mContentView.requestLayout();
            }
        }
        @Override
        public void	onAnimationRepeat(Animator animation) {
        }
        @Override
        public void	onAnimationStart(Animator animation) {
        }
    };

    private void animateHiding() {
        // Grows from the current height back to the recorded full height over 350 ms.
        ValueAnimator doingAnimation = ValueAnimator.ofInt(mContentView.getHeight(), mContentFullHeight);
        ViewGroup.LayoutParams layoutp = mContentView.getLayoutParams();
        doingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                layoutp.height = value;
                mContentView.setLayoutParams(layoutp);
                mContentView.requestLayout();
            }
        });
        doingAnimation.addListener(mAnimatListener);
        doingAnimation.setDuration(DURATION_EXIT_TIME);
        doingAnimation.setInterpolator(AnimationHelper.Interpolator.FRICTION_20_80);
        doingAnimation.start();
    }

    private void animateShowing() {
        // Starts one tenth of the keyboard height below full and shrinks to full minus the
        // keyboard. With full 2000 and keyboard 800, it animates from 1920 to 1200. Each frame
        // scrolls the messages to the bottom.
        ValueAnimator doingAnimation = ValueAnimator.ofInt(
            mContentFullHeight - mKeyboardHeight / PERCENT_YDELTA,
            mContentFullHeight - mKeyboardHeight);
        ViewGroup.LayoutParams layoutp = mContentView.getLayoutParams();
        doingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                layoutp.height = value;
                mContentView.setLayoutParams(layoutp);
                mContentView.requestLayout();
                scrollMessageToBottom();
            }
        });
        doingAnimation.addListener(mAnimatListener);
        doingAnimation.setDuration(DURATION_ENTER_TIME);
        doingAnimation.setInterpolator(AnimationHelper.Interpolator.FRICTION_20_80);
        doingAnimation.start();
    }

    public static int getDurationEnterTime() {
        return DURATION_ENTER_TIME;
    }

    /**
     * The first call, made while the full height is 0, records the current height and reports
     * false.
     */
    private boolean isKeyBoardShowing() {
        int currentHeight = mContentView.getHeight();
        if (mContentFullHeight == 0) {
            mContentFullHeight = currentHeight;
            return false;
        }
        return mContentFullHeight != currentHeight;
    }

    private void scrollMessageToBottom() {
        Optional.ofNullable(mFragment.get())
            .ifPresent(fragment ->
                fragment.getInputBarContract().scrollMessageViewToBottom());
    }

    public void onKeyboardHiding() {
        LogUtils.info("MessageContentResizer onKeyboardHiding");
        if (!isKeyBoardShowing()) {
            return;
        }
        animateHiding();
    }

    public void onKeyboardShowing() {
        // Skips the animation when the height already differs from the full height.
        if (isKeyBoardShowing()) { // already showing
            return;
        }
        animateShowing();
    }

    /**
     * Sets the keyboard-reduced height at once without animation, then restores MATCH_PARENT after
     * 50 ms.
     */
    public void onKeyboardSwitchFromPannel() {
        if (mContentFullHeight == 0) {
            mContentFullHeight = mContentView.getHeight();
        }
        ViewGroup.LayoutParams layoutp = mContentView.getLayoutParams();
        layoutp.height = mContentFullHeight - mKeyboardHeight;
        mContentView.setLayoutParams(layoutp);
        mContentView.requestLayout();
        mContentView.postDelayed(() -> {
            layoutp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mContentView.setLayoutParams(layoutp);
            mContentView.requestLayout();
        }, RESOTRE_DELAY_TIME);
    }

    /**
     * Keeps the larger of the current and recorded heights, so a call made while the view is
     * shrunk never lowers the full height.
     */
    public void prepare() {
        mContentFullHeight = MathUtils.max(mContentView.getHeight(), mContentFullHeight);
    }
}
