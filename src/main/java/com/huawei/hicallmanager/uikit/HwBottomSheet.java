package com.huawei.hicallmanager.uikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Draggable bottom sheet. Its content is dragged between three settled states: COLLAPSED (slide
 * offset 0), ANCHORED (the anchor point) and EXPANDED (offset 1); HIDDEN takes it off the screen.
 * The sheet does not resize its content: it shows the content's top offset times the slide range
 * pixels of that range (the rest lies below its bottom edge, clipped), and reports each slide
 * offset to its listeners, whose panels lay out their rows from it.
 */
public class HwBottomSheet extends FrameLayout {
    /**
     * Fling speed, in pixels per second, above which a release goes on in the fling's direction.
     */
    private static final float MIN_FLING_VELOCITY = 1000f;

    private static final int SETTLE_DURATION = 250;

    private static final float HALF_ALPHA = 0.5f;

    private static final float FULL_ALPHA = 1.0f;

    /**
     * Current slide offset: 0 collapsed, 1 expanded, the anchor point in between.
     */
    protected float mSlideOffset = 0f;

    private final List<SheetSlideListener> mSlideListeners = new ArrayList<>();

    private final ViewDragHelper mViewDragHelper;

    private SheetState mSheetState = SheetState.COLLAPSED;

    private float mAnchorPoint = 1.0f;

    private int mSlideRange;

    private int mNavigationBarHeight;

    private boolean mIsTouchEnabled = true;

    private boolean mIsAllowedCollapsed = true;

    private boolean mIsDisallowIntercept;

    private boolean mIsObtainTouchEvent;

    private HwDragImageView mIndicatorView;

    private ValueAnimator mSettleAnimator;

    public HwBottomSheet(Context context) {
        this(context, null);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * States of the sheet.
     */
    public enum SheetState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Told of the sheet's movement and state.
     */
    public interface SheetSlideListener {
        void onSheetSlide(View view, float slideOffset);

        void onSheetStateChanged(View view, SheetState oldState, SheetState newState);
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !mSlideListeners.contains(listener)) {
            mSlideListeners.add(listener);
        }
    }

    public void removeSheetSlideListener(SheetSlideListener listener) {
        mSlideListeners.remove(listener);
    }

    public SheetState getSheetState() {
        return mSheetState;
    }

    /**
     * Moves the sheet to a state, sliding to its offset; DRAGGING is only entered by touch.
     *
     * @param state the new state
     */
    public void setSheetState(SheetState state) {
        if (state == null || state == SheetState.DRAGGING || state == mSheetState) {
            return;
        }
        if (state == SheetState.COLLAPSED && !mIsAllowedCollapsed) {
            state = SheetState.ANCHORED;
            if (state == mSheetState) {
                return;
            }
        }
        cancelSettle();
        if (state == SheetState.HIDDEN) {
            setVisibility(View.GONE);
        } else if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        settleTo(state);
    }

    /**
     * Sets the anchored offset, from 0 to 1.
     *
     * @param anchorPoint the offset of the ANCHORED state
     * @param isForceUpdate whether an anchored sheet moves to the new point at once
     */
    public void setAnchorPoint(float anchorPoint, boolean isForceUpdate) {
        mAnchorPoint = Math.max(0f, Math.min(1f, anchorPoint));
        if (isForceUpdate && mSheetState == SheetState.ANCHORED) {
            cancelSettle();
            dispatchSlide(mAnchorPoint);
        }
    }

    public float getAnchorPoint() {
        return mAnchorPoint;
    }

    /**
     * Sets the height, in pixels, that the sheet's content gains from collapsed to expanded.
     *
     * @param slideRange the slide range in pixels
     */
    public void setSheetSlideRange(int slideRange) {
        mSlideRange = Math.max(0, slideRange);
        followSlide();
    }

    public void setTouchEnabled(boolean isTouchEnabled) {
        mIsTouchEnabled = isTouchEnabled;
    }

    /**
     * Whether a drag or a control click may collapse the sheet; otherwise it stops at the anchor.
     *
     * @param isAllowedCollapsed true to allow the COLLAPSED state
     */
    public void setIsAllowedCollapsed(boolean isAllowedCollapsed) {
        mIsAllowedCollapsed = isAllowedCollapsed;
    }

    /**
     * Keeps the sheet from taking touches away from its children (no drag starts from them).
     *
     * @param isDisallowIntercept true to leave touches to the children
     */
    public void setDisallowInterceptTouchEvent(boolean isDisallowIntercept) {
        mIsDisallowIntercept = isDisallowIntercept;
    }

    /**
     * Sets the height of the navigation bar below the sheet; the content is laid out above it.
     *
     * @param navigationBarHeight height in pixels
     */
    public void setNavigationBarHeight(int navigationBarHeight) {
        if (mNavigationBarHeight != navigationBarHeight) {
            mNavigationBarHeight = Math.max(0, navigationBarHeight);
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mNavigationBarHeight);
        }
    }

    /**
     * Dims the drag indicator (half alpha) or shows it fully.
     *
     * @param isAlpha true to dim it
     */
    public void setIndicateViewBarAlpha(boolean isAlpha) {
        if (mIndicatorView != null) {
            mIndicatorView.setAlpha(isAlpha ? HALF_ALPHA : FULL_ALPHA);
        }
    }

    /**
     * Whether the drag indicator is not the sheet's own (none was found in its content), so the
     * indicator's press animations are left to its owner.
     *
     * @return true when the sheet has no indicator of its own
     */
    public boolean isIndicatorFromUser() {
        return mIndicatorView == null;
    }

    /**
     * Whether the sheet has taken the current touch stream for a drag.
     *
     * @return true while the sheet handles the touch
     */
    public boolean isObtainTouchEvent() {
        return mIsObtainTouchEvent;
    }

    public ViewDragHelper getViewDragHelper() {
        return mViewDragHelper;
    }

    /**
     * Handles a click on the control button (or the indicator): a collapsed sheet opens to the
     * anchor, an anchored one expands (or collapses when the anchor is already full height), an
     * expanded one collapses, or returns to the anchor when collapsing is not allowed.
     */
    public void handleControlBtnClicked() {
        SheetState target;
        switch (mSheetState) {
            case COLLAPSED:
            case HIDDEN:
                target = SheetState.ANCHORED;
                break;
            case ANCHORED:
                target = mAnchorPoint < 1.0f ? SheetState.EXPANDED : SheetState.COLLAPSED;
                break;
            case EXPANDED:
                target = mIsAllowedCollapsed ? SheetState.COLLAPSED : SheetState.ANCHORED;
                break;
            default:
                return;
        }
        setSheetState(target);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIndicatorView = findIndicator(this);
        if (mIndicatorView != null) {
            mIndicatorView.bindBottomSheet(this);
            mIndicatorView.setOnClickListener(view -> handleControlBtnClicked());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsTouchEnabled || mIsDisallowIntercept || mSheetState == SheetState.HIDDEN) {
            mViewDragHelper.cancel();
            mIsObtainTouchEvent = false;
            return false;
        }
        boolean isIntercept = mViewDragHelper.shouldInterceptTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsObtainTouchEvent = false;
        } else if (isIntercept) {
            mIsObtainTouchEvent = true;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsTouchEnabled || mSheetState == SheetState.HIDDEN) {
            return super.onTouchEvent(event);
        }
        mViewDragHelper.processTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsObtainTouchEvent = false;
        }
        return true;
    }

    private static HwDragImageView findIndicator(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof HwDragImageView) {
                return (HwDragImageView) child;
            }
            if (child instanceof ViewGroup) {
                HwDragImageView found = findIndicator((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private float offsetOf(SheetState state) {
        switch (state) {
            case EXPANDED:
                return 1.0f;
            case ANCHORED:
                return mAnchorPoint;
            default:
                return 0f;
        }
    }

    private void dispatchSlide(float offset) {
        mSlideOffset = offset;
        followSlide();
        for (SheetSlideListener listener : new ArrayList<>(mSlideListeners)) {
            listener.onSheetSlide(this, offset);
        }
    }

    /**
     * Moves the content down by the part of the slide range that the offset does not show:
     * collapsed, the whole range lies below the sheet's bottom edge; expanded, none of it.
     */
    private void followSlide() {
        float hidden = (1.0f - mSlideOffset) * mSlideRange;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(hidden);
        }
    }

    private void changeState(SheetState newState) {
        if (newState == mSheetState) {
            return;
        }
        SheetState oldState = mSheetState;
        mSheetState = newState;
        for (SheetSlideListener listener : new ArrayList<>(mSlideListeners)) {
            listener.onSheetStateChanged(this, oldState, newState);
        }
    }

    private void cancelSettle() {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
            mSettleAnimator = null;
        }
    }

    /**
     * Slides from the current offset to the state's offset, then announces the state.
     */
    private void settleTo(SheetState target) {
        float end = offsetOf(target);
        if (!isLaidOut() || Float.compare(end, mSlideOffset) == 0) {
            dispatchSlide(end);
            changeState(target);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mSlideOffset, end);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(animation -> dispatchSlide((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mIsCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsCanceled) {
                    dispatchSlide(end);
                    changeState(target);
                }
            }
        });
        mSettleAnimator = animator;
        animator.start();
    }

    /**
     * Picks the settled state for a released drag: a fling goes on in its direction, otherwise
     * the nearest of the allowed offsets wins.
     */
    private SheetState stateForRelease(float velocityY) {
        float minOffset = mIsAllowedCollapsed ? 0f : mAnchorPoint;
        if (velocityY < -MIN_FLING_VELOCITY) {
            return mSlideOffset < mAnchorPoint ? SheetState.ANCHORED : SheetState.EXPANDED;
        }
        if (velocityY > MIN_FLING_VELOCITY) {
            if (mSlideOffset > mAnchorPoint) {
                return SheetState.ANCHORED;
            }
            return minOffset > 0f ? SheetState.ANCHORED : SheetState.COLLAPSED;
        }
        SheetState best = SheetState.ANCHORED;
        float bestDistance = Math.abs(mSlideOffset - mAnchorPoint);
        if (Math.abs(mSlideOffset - 1.0f) < bestDistance) {
            best = SheetState.EXPANDED;
            bestDistance = Math.abs(mSlideOffset - 1.0f);
        }
        if (mIsAllowedCollapsed && Math.abs(mSlideOffset) < bestDistance) {
            best = SheetState.COLLAPSED;
        }
        return best;
    }

    /**
     * The drag helper tracks the vertical drag on the content; the content is not moved by it,
     * each step changes the slide offset instead and the panels follow the offset.
     */
    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return mIsTouchEnabled && mSlideRange > 0 && mSheetState != SheetState.HIDDEN;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return mSlideRange;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            cancelSettle();
            mIsObtainTouchEvent = true;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (mViewDragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING
                    || mViewDragHelper.getCapturedView() != child) {
                return top;
            }
            if (dy != 0 && mSlideRange > 0) {
                float minOffset = mIsAllowedCollapsed ? 0f : mAnchorPoint;
                float offset = Math.max(minOffset, Math.min(1.0f, mSlideOffset - (float) dy / mSlideRange));
                changeState(SheetState.DRAGGING);
                dispatchSlide(offset);
            }
            return child.getTop();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            mIsObtainTouchEvent = false;
            if (mSheetState != SheetState.DRAGGING) {
                return;
            }
            settleTo(stateForRelease(yvel));
        }
    }
}
