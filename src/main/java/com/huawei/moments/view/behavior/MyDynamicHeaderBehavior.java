/*
 * Collapses and expands a header inside a CoordinatorLayout while a finger drags a HiRecyclerView.
 * Upward pre-scrolls move the header toward the helper's minimum bottom, and downward ones move it
 * back toward its maximum bottom. The running total moved is kept in mConsumedOffsetAmount, and
 * every visual change is recomputed from it. When the touch ends, a 200 ms animation snaps the
 * header fully up or back to zero, depending on whether the total passed the decoration scroll-up
 * limit. mIsInAnimation blocks scroll handling and a second snap until the animator ends or is
 * cancelled.
 */
package com.huawei.moments.view.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.huawei.himsg.animation.behavior.ListHeaderBehavior;
import com.huawei.himsg.recyclerview.HiRecyclerView;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;
import com.huawei.moments.utils.MyDynamicAnimationHelper;

public class MyDynamicHeaderBehavior extends ListHeaderBehavior {
    private static final String TAG = MyDynamicHeaderBehavior.class.getSimpleName();

    /**
     * Used in updateHeaderView to scale the header scale range up before dividing by the limit and
     * back down afterwards.
     */
    private static final int ONE_THOUSAND = 1000;

    /**
     * Below the limit, the name view rises half as far as the header has moved: 60 px of offset
     * gives -30 px of translation.
     */
    private static final float NAME_VIEW_TRANSLATION_SCALE = 0.5f;

    private RelativeLayout mRingContainer;

    private View mMyNameView;

    /**
     * True while either snap animation runs. Pre-scrolls are ignored and no new snap starts until
     * it is cleared in onAnimationEnd or onAnimationCancel.
     */
    private boolean mIsInAnimation;

    private View mInfoContainer;

    /**
     * Pre-scroll handling only runs between onTouchStart and onTouchFinished. Scrolls arriving
     * outside a touch leave the header where it is.
     */
    private boolean mHasTouchStart;

    public MyDynamicHeaderBehavior() {
        super();
    }

    public MyDynamicHeaderBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onTouchStart(MotionEvent motionEvent) {
        mHasTouchStart = true;
    }

    @Override
    public void onTouchFinished(MotionEvent motionEvent) {
        // With a limit of 100, a total of 120 snaps fully up, while a total of 100 or less snaps
        // back to zero.
        if (mConsumedOffsetAmount > MyDynamicAnimationHelper.getDecorationScrollUpLimit()) {
            animateToTop();
        } else {
            animateToOriginalPosition();
        }
        mHasTouchStart = false;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child,
            int layoutDirection) {
        // The three child views are looked up only when mBehaviorHost is non-null. Until then they
        // stay null, and each update method skips them, but the cancel handlers use them directly.
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (mBehaviorHost != null) {
            mRingContainer = (RelativeLayout) mBehaviorHost.findViewById(R.id.ring_view_layout);
            mMyNameView = mBehaviorHost.findViewById(R.id.my_nickname_container);
            mInfoContainer = mBehaviorHost.findViewById(R.id.my_info_container);
        }
        return handled;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout,
            @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
        // Returning true swallows the fling, so the list cannot fling while the header is at or
        // below the limit; past it, the list flings normally.
        return mConsumedOffsetAmount <= MyDynamicAnimationHelper.getDecorationScrollUpLimit();
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
            @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed,
            int type) {
        if (!(target instanceof HiRecyclerView)) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
            return;
        }
        // During a snap or outside a touch, nothing is consumed and the list takes the whole
        // scroll.
        if (mIsInAnimation || !mHasTouchStart) {
            return;
        }
        // Reset so consumed[1] reports 0 when neither branch moves the header.
        mOffset = 0;
        // An upward scroll collapses the header before the list itself scrolls.
        if (dy > 0) {
            handleScrollUp(child, dy);
            updateChildView();
        }
        // A downward scroll only expands the header once the list cannot scroll further toward its
        // start.
        if (dy < 0 && !target.canScrollVertically(-1)) {
            handleScrollDown(child, dy);
            updateChildView();
        }
        // Reports the header's share of the scroll to the list. The value is negative for downward
        // moves, matching the negative dy.
        consumed[1] = mOffset;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
            @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int type) {
        // A touch scroll that the list could not consume at its end triggers loadMore.
        if (target instanceof HiRecyclerView && type == ViewCompat.TYPE_TOUCH && dyUnconsumed > 0
                && !target.canScrollVertically(1)) {
            ((HiRecyclerView) target).loadMore(false);
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    private void handleScrollUp(View child, int dy) {
        int bottom = child.getBottom();
        mOffset = 0;
        int minBottom = MyDynamicAnimationHelper.getHeaderMinBottomY();
        if (bottom <= minBottom) {
            mOffset = 0;
            return;
        }

        // Clamps so the header stops exactly at minBottom. With bottom 500 and minBottom 300, dy
        // 50 moves it 50, but dy 250 moves it only 200.
        if (bottom - dy >= minBottom) {
            mOffset = dy;
            mConsumedOffsetAmount += dy;
        } else {
            mOffset = bottom - minBottom;
            mConsumedOffsetAmount += mOffset;
        }

        child.offsetTopAndBottom(-mOffset);
        if (mPositionChangedListener != null) {
            mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
        }
    }

    private void handleScrollDown(View child, int dy) {
        int bottom = child.getBottom();
        mOffset = 0;
        int maxBottom = MyDynamicAnimationHelper.getHeaderMaxBottomY();
        if (bottom >= maxBottom) {
            mOffset = 0;
            return;
        }
        // dy is negative here, so bottom - dy is the new bottom. With bottom 580, maxBottom 600
        // and dy -50, the offset becomes -20, so the header stops at 600 and the total drops by
        // 20.
        if (bottom - dy >= maxBottom) {
            mOffset = bottom - maxBottom;
            mConsumedOffsetAmount += mOffset;
        } else {
            mOffset = dy;
            mConsumedOffsetAmount += mOffset;
        }
        child.offsetTopAndBottom(-mOffset);
        if (mPositionChangedListener != null) {
            mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
        }
    }

    // Animates the header up to its minimum bottom position
    private void animateToTop() {
        if (mIsInAnimation) {
            return;
        }
        mIsInAnimation = true;
        // Animates the header's bottom edge itself from its current position to the minimum. Each
        // frame moves the header by the difference so its bottom lands on the animated value.
        ValueAnimator animator = ValueAnimator.ofInt(mBehaviorHost.getBottom(),
                MyDynamicAnimationHelper.getHeaderMinBottomY());
        animator.setDuration(200L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsInAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel, the header jumps straight to the minimum bottom. The collapsed
                // visuals are set directly rather than through updateChildView.
                mIsInAnimation = false;
                int bottom = mBehaviorHost.getBottom();
                int minBottom = MyDynamicAnimationHelper.getHeaderMinBottomY();
                int dy = bottom - minBottom;

                mBehaviorHost.offsetTopAndBottom(-dy);
                mConsumedOffsetAmount += dy;
                mOffset = dy;

                mRingContainer.setAlpha(0.f);
                setScaleXY(mRingContainer, 0.43f);
                mMyNameView.setAlpha(0.f);

                if (mPositionChangedListener != null) {
                    mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
                }
            }
        });
        animator.addUpdateListener(valueAnimator -> {
            Object animatedValue = valueAnimator.getAnimatedValue();
            if (!(animatedValue instanceof Integer)) {
                return;
            }
            int intValue = (int) animatedValue;
            int bottom = mBehaviorHost.getBottom();
            int dy = bottom - intValue;

            mBehaviorHost.offsetTopAndBottom(-dy);
            // Positive dy adds to the total, so at the end it equals the whole distance collapsed.
            mConsumedOffsetAmount += dy;
            mOffset = dy;

            mIsInAnimation = true;
            updateChildView();
            if (mPositionChangedListener != null) {
                mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
            }
        });
        animator.start();
    }

    private void animateToOriginalPosition() {
        if (mIsInAnimation) {
            return;
        }
        mIsInAnimation = true;
        // Animates the total itself down to zero rather than the header position.
        ValueAnimator animator = ValueAnimator.ofInt(mConsumedOffsetAmount, 0);
        animator.setDuration(200L);
        animator.addUpdateListener(valueAnimator -> {
            Object animatedValue = valueAnimator.getAnimatedValue();
            if (!(animatedValue instanceof Integer)) {
                return;
            }
            int intValue = (int) animatedValue;

            // dy is new minus old and is negative. A frame going from 80 to 60 gives dy -20, so
            // the header moves down 20.
            int dy = intValue - mConsumedOffsetAmount;
            mConsumedOffsetAmount = intValue;
            mOffset = dy;
            mBehaviorHost.offsetTopAndBottom(-dy);
            updateChildView();
            if (mPositionChangedListener != null) {
                mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsInAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsInAnimation = false;
                // Moves the header down by whatever is still consumed, then restores the expanded
                // visuals directly.
                mBehaviorHost.offsetTopAndBottom(mConsumedOffsetAmount);

                mOffset = 0;
                mConsumedOffsetAmount = 0;

                mMyNameView.setAlpha(1.f);
                mRingContainer.setAlpha(1.f);
                mRingContainer.setScaleY(1.0f);
                mRingContainer.setScaleX(1.0f);

                if (mPositionChangedListener != null) {
                    mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
                }
            }
        });
        animator.start();
    }

    /**
     * updateChildView when header layout changed.
     */
    private void updateChildView() {
        // The header update reads the info container's translation before updateInfoContainer
        // runs, so it sees the value set on the previous update.
        updateHeaderView();
        updateMyNameView();
        updateInfoContainer();
    }

    private void updateInfoContainer() {
        if (mInfoContainer == null) {
            return;
        }
        // The info container stays put up to the limit, then rises one to one for the next limit
        // pixels, then holds. With a limit of 100, a total of 150 gives -50, and 250 gives -100.
        int maxDistance = MyDynamicAnimationHelper.getDecorationScrollUpLimit();
        if (mConsumedOffsetAmount <= maxDistance) {
            mInfoContainer.setTranslationY(0);
        } else if (mConsumedOffsetAmount >= maxDistance * 2) {
            mInfoContainer.setTranslationY(-1 * maxDistance);
        } else {
            int translationY = Math.min(maxDistance,
                mConsumedOffsetAmount - maxDistance);
            mInfoContainer.setTranslationY(-1 * translationY);
        }
    }

    private void updateHeaderView() {
        if (mRingContainer == null || mInfoContainer == null) {
            return;
        }
        int translationY = (int) mInfoContainer.getTranslationY();
        if (translationY > 0) {
            translationY = 0;
        }
        int maxTranslationY = Math.abs(translationY);
        // Adds how far the info container has risen to the header's own offset. Positive
        // translations are clamped to 0 first.
        int headerScrollValue = mConsumedOffsetAmount + maxTranslationY;
        int upUpDistance = MyDynamicAnimationHelper.getDecorationScrollUpLimit();
        // Scale is 1 minus the scale range times the fraction of the limit scrolled, floored at
        // 0.43. Beyond the limit, or when the limit is 0, it stays at 0.43.
        if (headerScrollValue <= upUpDistance && upUpDistance != 0) {
            float scaleRadio = UiUtils.getDivideValue(
                MyDynamicAnimationHelper.MY_HEADER_VIEW_SCALE_RANGE * ONE_THOUSAND,
                upUpDistance);
            float scaleValue = UiUtils.getMultiplyValue(scaleRadio, headerScrollValue);
            float scaleResultValue = UiUtils.getSubtractValue(1.f, scaleValue / ONE_THOUSAND);
            scaleResultValue = Math.max(scaleResultValue, 0.43f);
            setScaleXY(mRingContainer, scaleResultValue);
        } else {
            setScaleXY(mRingContainer, 0.43f);
        }

        if (headerScrollValue > upUpDistance * 2) {
            mRingContainer.setAlpha(0.f);
        }

        // Alpha is 1 minus the fraction scrolled past the limit. With a limit of 100, a value of
        // 150 gives 0.5, and 200 gives 0.
        if (upUpDistance != 0) {
            float headerAlpha = UiUtils.getDivideValue(headerScrollValue - upUpDistance,
                MyDynamicAnimationHelper.getDecorationScrollUpLimit());
            float leftAlpha = UiUtils.getSubtractValue(1.f, headerAlpha);
            mRingContainer.setAlpha(leftAlpha);
        }
    }

    private void setScaleXY(View view, float scaleValue) {
        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);
    }

    private void updateMyNameView() {
        if (mMyNameView == null) {
            return;
        }
        // Scale is 1 minus the name scale range times the fraction of the limit consumed, floored
        // at 0.7.
        float maxInitScaleValue = UiUtils.getDivideValue(
            MyDynamicAnimationHelper.MY_NAME_VIEW_SCALE_RANGE,
            MyDynamicAnimationHelper.getDecorationScrollUpLimit());
        float scaleValueRatio = UiUtils.getMultiplyValue(maxInitScaleValue,
            mConsumedOffsetAmount);
        float scaleValueActual = UiUtils.getSubtractValue(1.f, scaleValueRatio);
        scaleValueActual = Math.max(scaleValueActual, 0.7f);
        mMyNameView.setScaleX(scaleValueActual);
        mMyNameView.setScaleY(scaleValueActual);

        // Below the limit, the name view rises at half speed. At or past the limit it is set to
        // the full -limit. A total of exactly 0 forces it back to 0.
        if (mConsumedOffsetAmount < MyDynamicAnimationHelper.getDecorationScrollUpLimit()) {
            mMyNameView.setTranslationY(-1 * mConsumedOffsetAmount * NAME_VIEW_TRANSLATION_SCALE);
        } else {
            mMyNameView.setTranslationY(-1 * MyDynamicAnimationHelper.getDecorationScrollUpLimit());
        }
        if (mConsumedOffsetAmount == 0) {
            mMyNameView.setTranslationY(0);
        }

        // Alpha falls linearly with the total: 50 of a 100 limit gives 0.5.
        float nameViewAlpha = UiUtils.getDivideValue(mConsumedOffsetAmount,
            MyDynamicAnimationHelper.getDecorationScrollUpLimit());
        nameViewAlpha = UiUtils.getSubtractValue(1f, nameViewAlpha);
        mMyNameView.setAlpha(nameViewAlpha);
    }
}
