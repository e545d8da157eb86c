package com.huawei.meetime.huawei.hiuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A list row whose content (the surface view, the last child) slides sideways to uncover the
 * buttons behind it (a bottom view, one per edge, set with addDrag). Listeners hear when the row
 * starts to open or close, when it is open or closed, and every step of a drag with its stage
 * (closed, between, open, and in the linkage and action modes the stages past open).
 */
public class SwipeLayout extends FrameLayout {
    /**
     * The edge whose bottom view a drag uncovers: dragging the surface to the left uncovers the
     * right edge's view.
     */
    public enum DragEdge {
        Left,
        Right
    }

    /**
     * How the bottom view appears: lying still under the surface, or pulled out beside it.
     */
    public enum ShowMode {
        LayDown,
        PullOut
    }

    /**
     * The stage of a drag. Viscous, Limit and Full are reached only in the linkage and action
     * modes, where the surface can be dragged past the open position: Viscous up to the action
     * threshold, Limit up to the row's width, Full at the row's width.
     */
    public enum Status {
        Close,
        Middle,
        Open,
        Viscous,
        Limit,
        Full
    }

    /**
     * NORMAL stops the surface at the open position. LINKAGE and ACTION let it go on to the row's
     * width, so that the bottom view's buttons can follow it through the stages past open; the
     * action threshold (getActionModeThreshold) divides those stages.
     */
    public enum SwipeMode {
        NORMAL,
        LINKAGE,
        ACTION
    }

    /**
     * Open and close events of the row.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);

        /**
         * The finger let go of a drag that did not reach the open position, so the row closes.
         *
         * @param swipeDragRate how far the drag went, as a share of the drag distance
         */
        void onDragThenClose(SwipeLayout layout, float swipeDragRate);
    }

    /**
     * Every step of a drag.
     */
    public interface OnDragListener {
        /**
         * @param progress how far the surface has moved, as a share of the row's width
         * @param status the drag's stage
         * @param isTouched whether the finger is still down
         */
        void onDrag(float progress, Status status, boolean isTouched);
    }

    /**
     * Share of the way from the open position to the row's width at which the action threshold
     * lies.
     */
    private static final float ACTION_THRESHOLD_RATE = 0.5f;

    private final Map<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);

    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();

    private final List<OnDragListener> mDragListeners = new ArrayList<>();

    private final ViewDragHelper mDragHelper;

    private DragEdge mCurrentDragEdge = DragEdge.Right;

    private ShowMode mShowMode = ShowMode.PullOut;

    private SwipeMode mSwipeMode = SwipeMode.NORMAL;

    private Status mLastStatus = Status.Close;

    private boolean mIsSwipeEnabled = true;

    private boolean mIsTouched;

    private float mDownX;

    private float mDownY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Sets the view that a drag towards the edge uncovers; a view that has no parent yet is added
     * under the surface.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        if (dragEdge == null || child == null) {
            return;
        }
        mDragEdges.put(dragEdge, child);
        if (child.getParent() == null) {
            addView(child, 0);
        }
        if (mDragEdges.size() == 1 || !mDragEdges.containsKey(mCurrentDragEdge)) {
            mCurrentDragEdge = dragEdge;
        }
        requestLayout();
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode == null ? ShowMode.PullOut : showMode;
        requestLayout();
    }

    public SwipeMode getSwipeMode() {
        return mSwipeMode;
    }

    public void setSwipeMode(SwipeMode swipeMode) {
        mSwipeMode = swipeMode == null ? SwipeMode.NORMAL : swipeMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        mIsSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            mSwipeListeners.add(listener);
        }
    }

    /**
     * Tells whether a swipe listener was added, so that a recycled row does not get a second one.
     */
    public boolean hasUserSetSwipeListener() {
        return !mSwipeListeners.isEmpty();
    }

    public void addOnDragListener(OnDragListener listener) {
        if (listener != null) {
            mDragListeners.add(listener);
        }
    }

    /**
     * The content of the row: the last child.
     */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * The bottom view of the edge that the row opens to.
     */
    public View getCurrentBottomView() {
        return mDragEdges.get(mCurrentDragEdge);
    }

    public DragEdge getDragEdge() {
        return mCurrentDragEdge;
    }

    /**
     * How far the surface moves to open the row: the width of the current bottom view.
     */
    public int getDragDistance() {
        View bottomView = getCurrentBottomView();
        return bottomView == null ? 0 : bottomView.getMeasuredWidth();
    }

    /**
     * How far the surface must be dragged in the action mode before a release acts: half way from
     * the open position to the row's width.
     */
    public int getActionModeThreshold() {
        int dragDistance = getDragDistance();
        return dragDistance + (int) ((getMeasuredWidth() - dragDistance) * ACTION_THRESHOLD_RATE);
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveSurfaceTo(openLeft(), smooth);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    /**
     * Closes the row.
     *
     * @param smooth whether the surface slides back or jumps
     * @param notify whether the listeners hear of the close
     */
    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            moveSurfaceTo(getPaddingLeft(), true);
            return;
        }
        surface.offsetLeftAndRight(getPaddingLeft() - surface.getLeft());
        layoutBottomViews();
        if (notify) {
            dispatchSwipeEvent();
        } else {
            mLastStatus = Status.Close;
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSwipeAllowed()) {
            return false;
        }
        trackTouch(ev);
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSwipeAllowed()) {
            return super.onTouchEvent(event);
        }
        trackTouch(event);
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int offset = getSurfaceView() == null || !getSurfaceView().isLaidOut()
            ? 0 : getSurfaceView().getLeft() - getPaddingLeft();
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && offset != 0) {
            surface.offsetLeftAndRight(offset);
        }
        layoutBottomViews();
    }

    private boolean isSwipeAllowed() {
        return mIsSwipeEnabled && getSurfaceView() != null && !mDragEdges.isEmpty();
    }

    private void trackTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouched = true;
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // A sideways move belongs to this row: the list must not take it for a scroll.
                if (dx > mDragHelper.getTouchSlop() && dx > dy) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouched = false;
                break;
            default:
                break;
        }
    }

    /**
     * The surface's distance from its closed position, always 0 or more.
     */
    private int getOffset() {
        View surface = getSurfaceView();
        return surface == null ? 0 : Math.abs(surface.getLeft() - getPaddingLeft());
    }

    private int openLeft() {
        int distance = getDragDistance();
        return mCurrentDragEdge == DragEdge.Right ? getPaddingLeft() - distance : getPaddingLeft() + distance;
    }

    /**
     * The farthest that the surface may move: the drag distance, or the row's width in the
     * linkage and action modes.
     */
    private int maxOffset() {
        return mSwipeMode == SwipeMode.NORMAL ? getDragDistance() : getMeasuredWidth();
    }

    private Status statusOf(int offset) {
        int distance = getDragDistance();
        if (offset <= 0) {
            return Status.Close;
        }
        if (offset < distance) {
            return Status.Middle;
        }
        if (offset == distance || mSwipeMode == SwipeMode.NORMAL) {
            return Status.Open;
        }
        if (offset < getActionModeThreshold()) {
            return Status.Viscous;
        }
        return offset < getMeasuredWidth() ? Status.Limit : Status.Full;
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            postInvalidateOnAnimation();
            return;
        }
        surface.offsetLeftAndRight(left - surface.getLeft());
        layoutBottomViews();
        dispatchSwipeEvent();
        invalidate();
    }

    /**
     * Puts each bottom view at its edge: under the surface (lay down) or right beside it (pull
     * out).
     */
    private void layoutBottomViews() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        for (Map.Entry<DragEdge, View> entry : mDragEdges.entrySet()) {
            View bottomView = entry.getValue();
            if (bottomView == surface || bottomView.getParent() != this) {
                continue;
            }
            int width = bottomView.getMeasuredWidth();
            int top = getPaddingTop();
            int bottom = top + bottomView.getMeasuredHeight();
            int left;
            if (entry.getKey() == DragEdge.Right) {
                left = mShowMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - width;
                left = Math.max(left, surface.getRight() - width);
            } else {
                left = mShowMode == ShowMode.PullOut ? surface.getLeft() - width : getPaddingLeft();
                left = Math.min(left, surface.getLeft());
            }
            bottomView.layout(left, top, left + width, bottom);
            bottomView.setVisibility(entry.getKey() == mCurrentDragEdge ? VISIBLE : INVISIBLE);
        }
    }

    private void dispatchSwipeEvent() {
        View surface = getSurfaceView();
        int offset = getOffset();
        Status status = statusOf(offset);
        if (mLastStatus == Status.Close && status != Status.Close) {
            for (SwipeListener listener : mSwipeListeners) {
                listener.onStartOpen(this);
            }
        }
        if (mLastStatus != Status.Close && mLastStatus != Status.Middle && status == Status.Middle) {
            for (SwipeListener listener : mSwipeListeners) {
                listener.onStartClose(this);
            }
        }
        for (SwipeListener listener : mSwipeListeners) {
            listener.onUpdate(this, surface == null ? 0 : surface.getLeft() - getPaddingLeft(), 0);
        }
        if (status == Status.Open && mLastStatus != Status.Open) {
            for (SwipeListener listener : mSwipeListeners) {
                listener.onOpen(this);
            }
        }
        if (status == Status.Close && mLastStatus != Status.Close) {
            for (SwipeListener listener : mSwipeListeners) {
                listener.onClose(this);
            }
        }
        float progress = getMeasuredWidth() == 0 ? 0f : (float) offset / getMeasuredWidth();
        for (OnDragListener listener : mDragListeners) {
            listener.onDrag(progress, status, mIsTouched);
        }
        mLastStatus = status;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && isSwipeAllowed();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return maxOffset();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = getPaddingLeft();
            if (getOffset() == 0 && dx != 0) {
                // The direction of the first move picks the edge, when both edges have views.
                DragEdge edge = dx < 0 ? DragEdge.Right : DragEdge.Left;
                if (mDragEdges.containsKey(edge)) {
                    mCurrentDragEdge = edge;
                }
            }
            if (mCurrentDragEdge == DragEdge.Right) {
                return Math.max(start - maxOffset(), Math.min(left, start));
            }
            return Math.min(start + maxOffset(), Math.max(left, start));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            layoutBottomViews();
            dispatchSwipeEvent();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            mIsTouched = false;
            for (SwipeListener listener : mSwipeListeners) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int distance = getDragDistance();
            int offset = getOffset();
            float openingVelocity = mCurrentDragEdge == DragEdge.Right ? -xvel : xvel;
            boolean isOpening = openingVelocity > mDragHelper.getMinVelocity()
                || (openingVelocity >= 0 && offset > distance / 2);
            if (isOpening && distance > 0) {
                moveSurfaceTo(openLeft(), true);
                return;
            }
            float rate = distance == 0 ? 0f : Math.min(1f, (float) offset / distance);
            for (SwipeListener listener : mSwipeListeners) {
                listener.onDragThenClose(SwipeLayout.this, rate);
            }
            moveSurfaceTo(getPaddingLeft(), true);
        }
    }
}
