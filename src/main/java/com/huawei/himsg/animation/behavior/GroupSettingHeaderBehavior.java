/*
 * Collapses and expands the group setting page header. Touch drags on the header, and nested
 * pre-scrolls from the list, move the header view between minimum and maximum bottom limits taken
 * from GroupSettingAnimationHelper. The running total is kept in mConsumedOffsetAmount, and
 * mPositionChangedListener is told after each step. After every move, the avatar, name and info
 * container are scaled, faded and shifted from that total. When a drag ends, the header snaps
 * fully up if the total passed the decoration scroll-up limit, otherwise back to zero;
 * mIsInAnimation blocks scrolls and new snaps while one runs.
 */
package com.huawei.himsg.animation.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.R;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;
import com.huawei.hiuikit.utils.UiUtils;

/**
 * The behavior of the header view of the group setting page.
 */
public class GroupSettingHeaderBehavior extends ListHeaderBehavior {
    /**
     * Length of both snap animations, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 200;

    private View mGroupInfoContainer;

    private View mGroupNameView;

    private View mGroupHeaderImageView;

    /**
     * True while a snap animator runs. onNestedPreScroll ignores scrolls and both animate methods
     * return early while it is set.
     */
    private boolean mIsInAnimation;

    /**
     * Set by onTouchStart and cleared by onTouchFinished; while false, nested pre-scrolls do not
     * move the header.
     */
    private boolean mHasTouchStart;

    /**
     * Becomes true once movement passes the touch slop. It makes onInterceptTouchEvent claim the
     * gesture and lets up or cancel trigger a snap.
     */
    private boolean mIsBeingDragged;

    // Negative until read from the view configuration on the first intercepted event
    private int mTouchSlop = -1;

    /**
     * Pointer recorded on an ACTION_DOWN inside the header, and reset on up or cancel.
     * findPointerIndex returns -1 for it while it is invalid, so moves are ignored.
     */
    private int mActivePointerId;

    /**
     * Y of the last handled event of the active pointer; each move's dy is measured from it.
     */
    private int mLastEventY;

    /**
     * Starts with no active pointer, so a move that arrives before any down is ignored.
     */
    public GroupSettingHeaderBehavior() {
        mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    public GroupSettingHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    @Override
    public void onTouchStart(MotionEvent event) {
        mHasTouchStart = true;
    }

    /**
     * Chooses the snap target. With a scroll-up limit of 100, a total of 120 animates to the top
     * and a total of 80 animates back to 0.
     */
    @Override
    public void onTouchFinished(MotionEvent event) {
        if (mConsumedOffsetAmount > GroupSettingAnimationHelper.getDecorationScrollUpLimit()) {
            animateToTop();
        } else {
            animateToOriginalPosition();
        }
        mHasTouchStart = false;
    }

    /**
     * Down records the pointer only if it lands inside the header. A move returns false only when
     * that pointer is missing. Every other case returns true, so the rest of the gesture keeps
     * coming here.
     */
    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent event) {
        if (parent == null || child == null || event == null) {
            return false;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (parent.isPointInChildBounds(child, x, y)) {
                    mActivePointerId = event.getPointerId(0);
                    mLastEventY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!handleTouchMove(event, child)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap that never passed the slop does not start a snap.
                if (mIsBeingDragged) {
                    onTouchFinished(event);
                }
                mIsBeingDragged = false;
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
        }
        return true;
    }

    /**
     * Looks the three animated views up again from mBehaviorHost after each layout. The update
     * methods skip any that are still null.
     */
    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        boolean ret = super.onLayoutChild(parent, child, layoutDirection);
        if (mBehaviorHost != null) {
            mGroupInfoContainer = mBehaviorHost.findViewById(R.id.group_info_container);
            mGroupHeaderImageView = mBehaviorHost.findViewById(R.id.msg_group_setting_avatar);
            mGroupNameView = mBehaviorHost.findViewById(R.id.group_name_container);
        }
        return ret;
    }

    /**
     * Called before the target view consumes a nested fling.
     *
     * @param coordinatorLayout the parent view
     * @param child the child
     * @param target the target view
     * @param velocityX the velocity X
     * @param velocityY the velocity Y
     * @return true if handled
     */
    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
        @NonNull View target, float velocityX, float velocityY) {
        // Returning true tells CoordinatorLayout the fling is consumed, so the scrolling target
        // does not fling. The header's final place is set by the snap on touch end.
        return true;
    }

    /**
     * Called when a child view(header view) is going to scroll
     *
     * @param coordinatorLayout the parent view
     * @param child the child view
     * @param target the target view
     * @param dx the horizontal scroll amount
     * @param dy the vertical scroll amount
     * @param consumed the scroll amount consumed by header view
     * @param type the type of input which caused the scroll event
     */
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
        @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // List scrolls move the header only after onTouchStart, and never during a snap.
        if (mIsInAnimation || !mHasTouchStart) {
            return;
        }
        // Cleared first so consumed[1] reports 0 when neither branch moves the header.
        mOffset = 0;
        if (dy > 0) {
            handleScrollUp(child, dy);
            updateChildView();
        }

        // Downward scrolls move the header only once the target is at its top. Until then, the
        // list content scrolls back first.
        if (dy < 0 && !target.canScrollVertically(-1)) {
            handleScrollDown(child, dy);
            updateChildView();
        }

        // Reports how much vertical scroll the header took; the target scrolls only the rest.
        consumed[1] = mOffset;
    }

    /**
     * A positive dy means the finger moved up. On the move that first passes the slop, the slop is
     * subtracted so the header does not jump: with a slop of 8 and a dy of 20, the header moves
     * 12.
     */
    private boolean handleTouchMove(MotionEvent event, View child) {
        final int activePointerIndex = event.findPointerIndex(mActivePointerId);
        if (activePointerIndex == MotionEvent.INVALID_POINTER_ID) {
            return false;
        }
        int eventY = (int) event.getY(activePointerIndex);
        int dy = mLastEventY - eventY;
        if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
            mIsBeingDragged = true;
            if (dy > 0) {
                dy -= mTouchSlop;
            } else {
                dy += mTouchSlop;
            }
        }
        if (mIsBeingDragged) {
            mLastEventY = eventY;
            // Scroll
            if (dy > 0) {
                handleScrollUp(child, dy);
            } else {
                handleScrollDown(child, dy);
            }
            updateChildView();
        }
        return true;
    }

    /**
     * Moves the header up by dy, clamped so its bottom stops at the minimum. With a bottom of 500,
     * a minimum of 300 and a dy of 250, the offset becomes 200 and the bottom ends at 300.
     */
    private void handleScrollUp(View child, int dy) {
        int currentBottom = child.getBottom();
        mOffset = 0;
        int minBottom = GroupSettingAnimationHelper.getHeaderMinBottomY();
        if (currentBottom <= minBottom) {
            return;
        }

        if (currentBottom - dy >= minBottom) {
            mOffset = dy;
        } else {
            mOffset = currentBottom - minBottom;
        }
        mConsumedOffsetAmount += mOffset;
        // A negative offset moves the view up; the consumed total grows by the same amount.
        child.offsetTopAndBottom(-mOffset);
        if (mPositionChangedListener != null) {
            mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
        }
    }

    /**
     * Here dy is negative. The move is clamped to the maximum bottom only while nothing is
     * consumed: with a bottom of 780, a maximum of 800 and a dy of -50, the offset is -20. While
     * the total is above 0, the full dy is applied.
     */
    private void handleScrollDown(View child, int dy) {
        int currentBottom = child.getBottom();
        mOffset = 0;
        int maxBottom = GroupSettingAnimationHelper.getHeaderMaxBottomY();
        if (currentBottom >= maxBottom && mConsumedOffsetAmount <= 0) {
            return;
        }
        if (currentBottom - dy >= maxBottom) {
            mOffset = currentBottom - maxBottom;
            if (mConsumedOffsetAmount > 0) {
                mOffset = dy;
            }
        } else {
            mOffset = dy;
        }
        mConsumedOffsetAmount += mOffset;
        child.offsetTopAndBottom(-mOffset);
        if (mPositionChangedListener != null) {
            mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
        }
    }

    /**
     * Starts a drag when the active pointer moves more than the slop from the last recorded Y. It
     * resets mLastEventY then, so later moves in onTouchEvent count from that point without
     * subtracting the slop.
     */
    private void onInterceptActionMove(MotionEvent event) {
        if (mActivePointerId == MotionEvent.INVALID_POINTER_ID) {
            return;
        }
        final int activePointerIndex = event.findPointerIndex(mActivePointerId);
        if (activePointerIndex == MotionEvent.INVALID_POINTER_ID) {
            return;
        }
        final int y = (int) event.getY(activePointerIndex);
        final int yDiff = Math.abs(y - mLastEventY);
        if (mTouchSlop < yDiff) {
            mIsBeingDragged = true;
            mLastEventY = y;
        }
    }

    /**
     * Reads the touch slop lazily on the first event. It returns mIsBeingDragged, so the parent
     * takes the gesture only once a drag has begun, and later events go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child,
        @NonNull MotionEvent ev) {
        if (parent == null || child == null || ev == null) {
            return false;
        }
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (parent.isPointInChildBounds(child, x, y)) {
                    mActivePointerId = ev.getPointerId(0);
                    mLastEventY = y;
                    // Marks the touch start; this is what enables nested pre-scrolls in
                    // onNestedPreScroll.
                    onTouchStart(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onInterceptActionMove(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    onTouchFinished(ev);
                }
                mIsBeingDragged = false;
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    /**
     * The header image update runs before the info container update, so the avatar uses the
     * container's translation from the previous step.
     */
    private void updateChildView() {
        updateHeaderView();
        updateMyNameView();
        updateInfoContainer();
    }

    /**
     * scrollY is the container's upward shift plus the consumed total. Scale is 1 minus
     * MY_HEADER_VIEW_SCALE_RANGE/limit times scrollY, kept between 0.43 and 1, and fixed at 0.43
     * past the limit or when the limit is 0. Alpha is 1 minus (scrollY - limit)/limit: with a
     * limit of 100, a scrollY of 150 gives 0.5. The zero alpha past twice the limit remains only
     * when the limit is 0; otherwise the formula replaces it.
     */
    private void updateHeaderView() {
        // zoom head image
        if (mGroupHeaderImageView == null || mGroupInfoContainer == null) {
            return;
        }
        int transY = (int) mGroupInfoContainer.getTranslationY();
        // A downward translation is treated as 0, so only upward shift adds to scrollY.
        if (transY > 0) {
            transY = 0;
        }
        int scrollY = Math.abs(transY) + mConsumedOffsetAmount;
        int minSize = GroupSettingAnimationHelper.getDecorationScrollUpLimit();
        if (scrollY > minSize || minSize == 0) {
            mGroupHeaderImageView.setScaleX(0.43f);
            mGroupHeaderImageView.setScaleY(0.43f);
        } else {
            float agentInfoLayoutScale = Math.min(
                Math.max(
                    UiUtils.getSubtractValue(1.0f,
                    UiUtils.getMultiplyValue(
                        UiUtils.getDivideValue(GroupSettingAnimationHelper.MY_HEADER_VIEW_SCALE_RANGE, minSize),
                        scrollY)), 0.43f),
                    1.0f);
            mGroupHeaderImageView.setScaleX(agentInfoLayoutScale);
            mGroupHeaderImageView.setScaleY(agentInfoLayoutScale);
        }

        if (scrollY > minSize * 2) {
            mGroupHeaderImageView.setAlpha(0);
        }

        if (minSize != 0) {
            float headAlpha = UiUtils.getSubtractValue(1.0f,
                UiUtils.getDivideValue(scrollY - minSize, minSize));
            mGroupHeaderImageView.setAlpha(headAlpha);
        }
    }

    /**
     * The container stays in place up to the limit, then moves up by half the excess, capped at
     * half the limit. With a limit of 100 and a total of 140, it moves up 20.
     */
    private void updateInfoContainer() {
        if (mGroupInfoContainer == null) {
            return;
        }
        int minScrollSize = GroupSettingAnimationHelper.getDecorationScrollUpLimit();
        if (mConsumedOffsetAmount <= minScrollSize) {
            mGroupInfoContainer.setTranslationY(0f);
            return;
        }
        if (mConsumedOffsetAmount >= minScrollSize * 2) {
            mGroupInfoContainer.setTranslationY(-0.5f * minScrollSize);
            return;
        }
        int dis = Math.min(minScrollSize, mConsumedOffsetAmount - minScrollSize);
        float myInfoMove = dis * 0.5f;
        mGroupInfoContainer.setTranslationY(-myInfoMove);
    }

    /**
     * Scale is 1 minus MY_NAME_VIEW_SCALE_RANGE/limit times the total, floored at 0.7. The view
     * moves up by half the total below the limit and by the full limit at or beyond it. Alpha is 1
     * minus total/limit: a total of 25 against a limit of 100 gives 0.75.
     */
    private void updateMyNameView() {
        if (mGroupNameView == null) {
            return;
        }
        // zoom name view
        float myInfoViewScale = Math.max(
            UiUtils.getSubtractValue(1.0f,
            UiUtils.getMultiplyValue(
                UiUtils.getDivideValue(GroupSettingAnimationHelper.MY_NAME_VIEW_SCALE_RANGE,
                GroupSettingAnimationHelper.getDecorationScrollUpLimit()), mConsumedOffsetAmount)),
                0.7f);
        mGroupNameView.setScaleX(myInfoViewScale);
        mGroupNameView.setScaleY(myInfoViewScale);
        int minSize = GroupSettingAnimationHelper.getDecorationScrollUpLimit();
        if (mConsumedOffsetAmount < minSize) {
            float iconViewMove = UiUtils.getSubtractValue((float) 0,
                UiUtils.getMultiplyValue(mConsumedOffsetAmount, 0.5f));
            mGroupNameView.setTranslationY(iconViewMove);
        } else {
            mGroupNameView.setTranslationY(-minSize);
        }
        if (mConsumedOffsetAmount == 0) {
            mGroupNameView.setTranslationY(0);
        }
        float alpha = UiUtils.getSubtractValue(1.0f,
                UiUtils.getDivideValue(mConsumedOffsetAmount,
                GroupSettingAnimationHelper.getDecorationScrollUpLimit()));
        mGroupNameView.setAlpha(alpha);
    }

    /**
     * Animates the consumed total from its value down to 0. On each frame, dy is the new value
     * minus the old one, which is negative, so the host moves down by that amount. On cancel, the
     * host jumps the remaining distance, and the state, fades and avatar scale are restored
     * directly.
     */
    private void animateToOriginalPosition() {
        if (mIsInAnimation || mBehaviorHost == null) {
            return;
        }

        // Set before start so a second touch end cannot start a competing animator.
        mIsInAnimation = true;
        ValueAnimator animator = ValueAnimator.ofInt(mConsumedOffsetAmount, 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            Object animatedValue = animation.getAnimatedValue();
            if (!(animatedValue instanceof Integer)) {
                return;
            }
            int newTop = (int) animatedValue;
            int dy = newTop - mConsumedOffsetAmount;
            mConsumedOffsetAmount = newTop;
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
                mBehaviorHost.offsetTopAndBottom(mConsumedOffsetAmount);
                mOffset = 0;
                mConsumedOffsetAmount = 0;
                mGroupNameView.setAlpha(1.0f);
                mGroupHeaderImageView.setAlpha(1.0f);
                mGroupHeaderImageView.setScaleY(1.0f);
                mGroupHeaderImageView.setScaleX(1.0f);

                if (mPositionChangedListener != null) {
                    mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
                }
            }
        });
        animator.start();
    }

    /**
     * Animates the host's bottom from where it is to the minimum bottom. On each frame, the host
     * moves up by the gap between its bottom and the animated value, and that gap is added to the
     * total. On cancel, the host jumps the rest of the way and the views take their fully
     * collapsed look.
     */
    private void animateToTop() {
        if (mIsInAnimation || mBehaviorHost == null) {
            return;
        }
        mIsInAnimation = true;
        int targetTop = GroupSettingAnimationHelper.getHeaderMinBottomY();
        ValueAnimator animator = ValueAnimator.ofInt(mBehaviorHost.getBottom(), targetTop);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsInAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsInAnimation = false;
                // Remaining distance between the host's current bottom and the minimum bottom.
                int newTop = mBehaviorHost.getBottom() - GroupSettingAnimationHelper.getHeaderMinBottomY();
                int dy = -newTop;
                mBehaviorHost.offsetTopAndBottom(dy);

                // Adds the remaining distance to the consumed amount, then stores the
                // remaining distance in mOffset.
                mConsumedOffsetAmount += newTop;
                mOffset = newTop;
                mGroupHeaderImageView.setAlpha(0.0f);
                mGroupHeaderImageView.setScaleY(0.43f);
                mGroupHeaderImageView.setScaleX(0.43f);
                mGroupNameView.setAlpha(0.0f);

                if (mPositionChangedListener != null) {
                    mPositionChangedListener.onHeaderPositionChanged(mOffset, mConsumedOffsetAmount);
                }
            }
        });

        animator.addUpdateListener(animation -> {
            Object animatedValue = animation.getAnimatedValue();
            if (!(animatedValue instanceof Integer)) {
                return;
            }
            int newTop = (int) animatedValue;
            int dy = mBehaviorHost.getBottom() - newTop;
            mBehaviorHost.offsetTopAndBottom(-dy);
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
}
