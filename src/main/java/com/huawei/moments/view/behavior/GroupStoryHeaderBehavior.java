/*
 * Moves a list header together with a nested-scrolling HiRecyclerView inside a CoordinatorLayout.
 * While a finger is down, onNestedPreScroll moves the header up until its bottom reaches the
 * minimum from GroupStoryListAnimationHelper. It also pulls the header down when the list is
 * already at its top, triggering a refresh past a threshold, and mConsumedOffsetAmount tracks the
 * net upward shift. When the finger lifts, onTouchFinished either settles the header back to zero
 * shift or snaps it to the collapsed position. While mIsInAnimation is set, scroll handling and
 * new settle animations are blocked.
 */
package com.huawei.moments.view.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.huawei.himsg.animation.behavior.ListHeaderBehavior;
import com.huawei.himsg.recyclerview.HiRecyclerView;
import com.huawei.moments.utils.CommonAnimationHelper;
import com.huawei.moments.utils.GroupStoryListAnimationHelper;

/**
 * Custom list header behavior
 *
 */
public class GroupStoryHeaderBehavior extends ListHeaderBehavior {
    /**
     * Set when the finger lifts and cleared at the next touch start; while it is set, pre-scroll
     * events are ignored.
     */
    private boolean mIsTouchFinished;

    /**
     * Makes sure forceToRefresh runs at most once per touch.
     */
    private boolean mHasCalledRefresh;

    /**
     * True while a settle animation runs, or when set from outside through setIsInAnimation.
     */
    private boolean mIsInAnimation;

    public GroupStoryHeaderBehavior() {
    }

    public GroupStoryHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void animateToOriginalPosition() {
        if (mBehaviorHost == null || mIsInAnimation) {
            return;
        }
        // Animates the running shift back to zero and moves the host by each frame's change, so a
        // shift of 120 going to 90 gives an offset of -30 and moves the host 30 pixels down.
        ValueAnimator anim = ValueAnimator.ofInt(mConsumedOffsetAmount, 0);
        anim.setInterpolator(CommonAnimationHelper.Interpolater.FAST_OUT_SLOW_IN);
        anim.addUpdateListener(animation -> {
            Object value = animation.getAnimatedValue();
            if (value instanceof Integer) {
                int intVal = (Integer) value;
                int offset = intVal - mConsumedOffsetAmount;
                mConsumedOffsetAmount = intVal;
                mOffset = offset;
                mBehaviorHost.offsetTopAndBottom(-offset);
                if (mPositionChangedListener != null) {
                    mPositionChangedListener.onHeaderPositionChanged(offset,
                            mConsumedOffsetAmount);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel, the running totals are zeroed so the next gesture starts from the
                // original position; a negative shift first undoes the last frame step.
                if (mConsumedOffsetAmount < 0) {
                    mBehaviorHost.offsetTopAndBottom(-mOffset);
                }
                mOffset = 0;
                mConsumedOffsetAmount = 0;
                mIsInAnimation = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsInAnimation = false;
            }
        });
        // Set before start so that a second call, or a pre-scroll event, during the animation is
        // ignored.
        mIsInAnimation = true;
        anim.start();
    }

    private void animateToTop() {
        if (mBehaviorHost == null || mIsInAnimation) {
            return;
        }
        // Animates the host bottom to the minimum bottom and adds each frame's step to the running
        // shift.
        ValueAnimator animator = ValueAnimator.ofInt(mBehaviorHost.getBottom(),
                GroupStoryListAnimationHelper.getListHeaderMinBottom());
        animator.setInterpolator(CommonAnimationHelper.Interpolater.FAST_OUT_SLOW_IN);
        animator.addUpdateListener(animation -> {
            Object value = animation.getAnimatedValue();
            if (value instanceof Integer) {
                int animationValue = (Integer) value;
                int offset = mBehaviorHost.getBottom() - animationValue;
                mBehaviorHost.offsetTopAndBottom(-offset);
                mConsumedOffsetAmount += offset;
                mOffset = offset;
                // Here the flag is raised on each frame rather than before start.
                mIsInAnimation = true;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation still snaps the host to the minimum bottom, so the header
                // ends collapsed.
                int offset = mBehaviorHost.getBottom() - GroupStoryListAnimationHelper
                        .getListHeaderMinBottom();
                mBehaviorHost.offsetTopAndBottom(-offset);
                mIsInAnimation = false;
                mConsumedOffsetAmount += offset;
                mOffset = offset;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsInAnimation = false;
            }
        });
        animator.start();
    }

    @Override
    public void onTouchStart(MotionEvent event) {
        mIsTouchFinished = false;
        mHasCalledRefresh = false;
    }

    @Override
    public void onTouchDoing(MotionEvent event) {
    }

    @Override
    public void onTouchFinished(MotionEvent event) {
        mIsTouchFinished = true;
        mHasCalledRefresh = false;
        // Example with a limit of 100: a shift of 50 or -30 settles back to zero, 150 snaps to the
        // top, and exactly 0 or 100 leaves the header where it is.
        if (mConsumedOffsetAmount >= 0 && (mConsumedOffsetAmount <= 0 || mConsumedOffsetAmount
                >= GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit())) {
            if (mConsumedOffsetAmount > GroupStoryListAnimationHelper
                    .getGroupMomentInfoScrollUpLimit()) {
                animateToTop();
            }
            return;
        }
        animateToOriginalPosition();
    }

    private void handleScrollUp(@NonNull View child, int dy, @NonNull int[] consumed,
            int minBottom) {
        final int oldBottom = child.getBottom();
        mOffset = 0;
        // Example with bottom 500 and minimum 300: a dy of 50 is consumed whole, while a dy of 250
        // consumes only 200 and leaves 50 for the list.
        if (oldBottom - dy >= minBottom) {
            consumed[1] = dy;
            mOffset += dy;
            mConsumedOffsetAmount += dy;
            child.offsetTopAndBottom(-dy);
        } else {
            int offset = child.getBottom() - minBottom;
            mConsumedOffsetAmount += offset;
            mOffset += offset;
            consumed[1] = offset;
            child.offsetTopAndBottom(-offset);
        }
        if (mPositionChangedListener != null) {
            mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
        }
    }

    private void handleScrollDown(@NonNull View child, @NonNull HiRecyclerView hiRecyclerView,
            int dyValue) {
        final int oldTop = child.getTop();
        // dyValue is negative here, so subtracting it tests where the top would land after moving
        // down; with top 350 and dy -20 the test value is 370, so only -8 is consumed.
        if (oldTop - dyValue <= 358) {
            // consume the whole dy
            mOffset = dyValue;
            mConsumedOffsetAmount += dyValue;
            child.offsetTopAndBottom(-dyValue);
        } else {
            // consume only part of dy, so the header top stops at 358
            int consumedDy = oldTop - 358;
            mOffset = consumedDy;
            mConsumedOffsetAmount += consumedDy;
            child.offsetTopAndBottom(-consumedDy);
        }

        // mConsumedOffsetAmount goes negative as the header is pulled down; crossing this line
        // refreshes the list once per touch.
        int notToCallRefreshLine = -288;
        if (mConsumedOffsetAmount <= notToCallRefreshLine && !mHasCalledRefresh) {
            hiRecyclerView.forceToRefresh();
            mHasCalledRefresh = true;
        }
        if (mPositionChangedListener != null) {
            mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
            @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed, int type) {
        // load more data when the target list is scrolled to bottom
        if (target instanceof HiRecyclerView) {
            // Only finger drags that leave downward scroll unconsumed at the list's bottom trigger
            // loading; flings, which are not TYPE_TOUCH, do not.
            if (type == ViewCompat.TYPE_TOUCH && dyUnconsumed > 0 && !target
                    .canScrollVertically(1)) {
                ((HiRecyclerView) target).loadMore(false);
            }
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
            @NonNull View child, @NonNull View target, int dx, int dy,
            @NonNull final int[] consumed, int type) {
        if (!(target instanceof HiRecyclerView)) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
            return;
        }
        // After the finger lifts, or during an animation, the header is left alone and nothing is
        // consumed, so the list scrolls on its own.
        if (mIsTouchFinished || mIsInAnimation) {
            return;
        }
        int minBottom = GroupStoryListAnimationHelper.getListHeaderMinBottom();
        // 控制list和头部的移动
        // 1.scroll up
        if (dy > 0) {
            handleScrollUp(child, dy, consumed, minBottom);
        }

        // 2.scroll down
        if (dy < 0 && !target.canScrollVertically(-1)) {
            // Pull-down applies only once the list cannot scroll any further up.
            handleScrollDown(child, (HiRecyclerView) target, dy);
            // The whole dy is reported as consumed even when the header moved only part of it, so
            // the list does not scroll during the pull.
            consumed[1] = dy;
        }
    }

    /**
     * Returning true tells CoordinatorLayout that the fling is consumed, so the list flings only
     * once the header has moved up to the limit.
     */
    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout,
            @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
        // 这里如果head已经被滑走了， 不接受fling事件
        return mConsumedOffsetAmount < GroupStoryListAnimationHelper
                .getGroupMomentInfoScrollUpLimit();
    }

    public void collapseHeader() {
        if (mBehaviorHost == null) {
            return;
        }
        int oldBottom = mBehaviorHost.getBottom();
        // Returning early when already collapsed avoids a zero-length animation and an
        // onHeaderMoved(0) report.
        if (isCollapsed()) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(oldBottom,
                GroupStoryListAnimationHelper.getListHeaderMinBottom());
        animator.addUpdateListener(animation -> {
            Object value = animation.getAnimatedValue();
            if (value instanceof Integer) {
                int animationValue = (Integer) value;
                int offset = mBehaviorHost.getBottom() - animationValue;
                mBehaviorHost.offsetTopAndBottom(-offset);
                mOffset = offset;
                mConsumedOffsetAmount += offset;
                if (mPositionChangedListener != null) {
                    mPositionChangedListener.onHeaderPositionChanged(offset,
                            mConsumedOffsetAmount);
                }
            }
        });
        // The collapse runs for 100 ms.
        animator.setDuration(100L);
        animator.setInterpolator(CommonAnimationHelper.Interpolater.FAST_OUT_SLOW_IN);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This callback reports the move only when a listener is set.
                if (mPositionChangedListener != null) {
                    // Reports the total distance once at the end: an oldBottom of 600 with a
                    // minimum of 200 gives 400.
                    mPositionChangedListener.onHeaderMoved(oldBottom - GroupStoryListAnimationHelper
                            .getListHeaderMinBottom());
                }
            }
        });
        animator.start();
    }

    /**
     * Requires mBehaviorHost to be set; collapseHeader checks for this before calling.
     */
    public boolean isCollapsed() {
        return mBehaviorHost.getBottom() == GroupStoryListAnimationHelper.getListHeaderMinBottom();
    }

    /**
     * Lets code that holds the behavior block pre-scroll handling and new settle animations, or
     * release them again.
     */
    public static void setIsInAnimation(GroupStoryHeaderBehavior groupStoryHeaderBehavior,
            boolean isInAnimation) {
        groupStoryHeaderBehavior.mIsInAnimation = isInAnimation;
    }
}
