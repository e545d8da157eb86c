package com.huawei.support.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * derived from RelativeLayout, layout which can support OverScroll effect.
 * Normal setting via xml.
 */
public class HwOverScrollLayout extends RelativeLayout {

    private static final String TAG = "HwOverScrollLayout";

    private HwOverScrollCheckListener mCheckListener;

    private boolean mIsTopOverScrollEnable = true;

    private boolean mIsBottomOverScrollEnable = true;

    private boolean mIsLeftOverScrollEnable = true;

    private boolean mIsRightOverScrollEnable = true;

    private boolean mIsTopOverFlingEnable = true;

    private boolean mIsBottomOverFlingEnable = true;

    private boolean mIsLeftOverFlingEnable = true;

    private boolean mIsRightOverFlingEnable = true;

    // mean whether OV is Horizontal
    public static final int OVERSCROLL_HORIZONTAL = 0;

    // mean whether OV is Vertical
    public static final int OVERSCROLL_VERTICAL = 1;

    private OverScroller mScroller;

    private OverScroller mFlingScroller;

    private boolean mShouldSetScrollerStart;

    private FlingRunnable mFlingRunnable;

    private OverScrollRunnable mOverScrollRunnable;

    private int mDeltaY;

    private int mDeltaX;

    private float mOldY;

    private float mOldX;

    private float mDownX;

    private float mDownY;

    private float mBaseOverScrollLength;

    // 最后一个有效手指离开屏幕，是否需要执行OV回弹动画
    private boolean mFinishOverScroll;

    private boolean mIsOverScrollTop;

    private boolean mIsOverScrollBottom;

    private boolean mIsOverScrollLeft;

    private boolean mIsOverScrollRight;

    // the orientation of overScroll
    private boolean mCanOverScrollHorizontally;

    // the orientation of overScroll
    private boolean mCanOverScrollVertically;

    // touch down in ContentView or not
    private boolean mIsDownEventInChildView;
    // is vertical move or not to judge the direction of move
    private boolean mIsVerticalMove;
    // is horizontal move or not to judge the direction of move
    private boolean mIsHorizontallyMove;
    // abort Scroller or not
    private boolean mAbortScroller;
    // check the direction of scrollable view finish or not
    private boolean mCheckScrollDirectionFinish;
    /**
     * the content view
     */
    private View mChild;

    /**
     * fling start velocity
     */
    private float mFlingStartVelocity = 0.0f;

    /**
     * fling start edge direction
     */
    private FlingStartEdgeDirection mFlingStartEdgeDirection;

    /**
     * fling edge velocity
     */
    private float mFlingEdgeVelocity = 0.0f;

    private ViewConfiguration mConfiguration;

    private GestureDetector mDetector;

    private boolean mDisallowIntercept;

    private OnHwOverScrollListener mOnHwOverScrollListener;

    // damping coefficient of the over scroll delta
    private static final int DELTA_COEFFICIENT = 250;

    // the orientation of fling
    public enum FlingToOverScrollDirection { TOP, BOTTOM, LEFT, RIGHT }

    /**
     * the orientation of fling at the beginning
     */
    public enum FlingStartEdgeDirection { TOP, BOTTOM, LEFT, RIGHT }

    private static final int LOCATION_DIMENSION = 2;

    private static final int SQUARED_COFFICIENT = 2;

    /**
     * constructor
     *
     * @param context Context
     */
    public HwOverScrollLayout(Context context) {
        super(context);
        init();
    }

    /**
     * constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Consumes every event that reaches this layout, so it keeps receiving the rest of the gesture
     * even when no child takes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * dispatch touch event
     *
     * @param originEvent MotionEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent originEvent) {
        if (mDisallowIntercept) {
            return super.dispatchTouchEvent(originEvent);
        }

        MotionEvent event = originEvent;
        // The detector sees every event first so onFling can capture velocities even when the
        // event is swallowed below.
        mDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (down(event)) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Gestures that started outside the child are never overscrolled.
                if (!mIsDownEventInChildView || mChild == null) {
                    return super.dispatchTouchEvent(event);
                }

                performOnHwOverScrollListener();

                /*
                 * judgement direction if supports vertical OV, use vertical OV.
                 * or else if supports level OV, use level OV
                 * Support both, initialized as vertical
                 */
                if (mCanOverScrollVertically) {
                    if (mIsOverScrollTop || mIsOverScrollBottom) {
                        // 已经发生垂直方向OV，处理垂直方向OV
                        if (moveVerticalOverScroll(event)) {
                            return true;
                        }
                        event = resetVertical(event);
                        return super.dispatchTouchEvent(event);
                    }

                    /*
                     * moveVertically return true: ov
                     * false : scrollView Scroll
                     */
                    if (moveVertically(event)) {
                        return true;
                    }
                } else if (mCanOverScrollHorizontally) {
                    if (mIsOverScrollLeft || mIsOverScrollRight) {
                        // 已经发生水平方向OV，处理水平方向OV
                        if (moveHorizontalOverScroll(event)) {
                            return true;
                        }
                        event = resetHorizontal(event);
                        return super.dispatchTouchEvent(event);
                    }

                    /*
                     * moveHorizontally return true: ov
                     * false : scrollView Scroll
                     */
                    if (moveHorizontally(event)) {
                        return true;
                    }
                }
                break;

            // Any pointer change drops the reference point. The next move then re-anchors instead
            // of jumping by the distance between fingers.
            case MotionEvent.ACTION_POINTER_UP:

            case MotionEvent.ACTION_POINTER_DOWN:
                pointerInit();
                break;

            case MotionEvent.ACTION_UP:

            // Lifting or cancelling always springs back to 0,0. The flags are cleared in
            // computeScroll once that animation finishes.
            case MotionEvent.ACTION_CANCEL:
                upCancel();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Drives the mScroller animation. When the animation ends after an up or cancel, the
     * overscroll flags are reset. The first idle pass after a DOWN-time abort is skipped, so that
     * abort doesn't clear the flags of an overscroll being caught.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else {
            if (mAbortScroller) {
                mAbortScroller = false;
                return;
            }

            // 最后一个有效的手指抬起，OV执行回弹动画
            if (mFinishOverScroll) {
                mIsOverScrollTop = false;
                mIsOverScrollBottom = false;
                mIsOverScrollLeft = false;
                mIsOverScrollRight = false;
                mFinishOverScroll = false;
            }
        }
    }

    private void pointerInit() {
        mOldY = 0;
        mOldX = 0;
    }

    private void upCancel() {
        mFinishOverScroll = true;
        selfSmoothScrollTo(0, 0);
    }

    /**
     * Hands the gesture back to the child after an overscroll ends. It sends a synthetic DOWN at
     * the current point so the child starts fresh, then turns the same event back into a MOVE for
     * the caller to dispatch.
     */
    private MotionEvent resetHorizontal(MotionEvent event) {
        mOldX = 0;
        mDeltaX = 0;
        event.setAction(MotionEvent.ACTION_DOWN);
        super.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_MOVE);
        return event;
    }

    /**
     * Vertical counterpart of resetHorizontal. It clears the tracking point and offset before
     * replaying the DOWN.
     */
    private MotionEvent resetVertical(MotionEvent event) {
        mOldY = 0;
        mDeltaY = 0;
        event.setAction(MotionEvent.ACTION_DOWN);
        super.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_MOVE);
        return event;
    }

    /**
     * Applies one move while a horizontal overscroll is active. It returns true to swallow the
     * event, or false when the overscroll has gone back to 0 and the child can scroll again, so
     * the caller can hand the gesture back.
     */
    private boolean moveHorizontalOverScroll(MotionEvent event) {
        // After a DOWN that caught an overscroll mid-animation, the scroller is re-seeded at the
        // current offset. Later smooth scrolls then start from where the content actually is.
        if (mShouldSetScrollerStart) {
            mShouldSetScrollerStart = false;
            mScroller.startScroll(mDeltaX, mDeltaY, 0, 0);
        }

        // An mOldX of 0 means no reference point yet. The first move only records it. A real
        // coordinate of exactly 0 is treated the same way.
        if (mOldX == 0) {
            mOldX = event.getX();
            return true;
        }
        float offsetX = mOldX - event.getX();

        mDeltaX += getDelta(offsetX, mDeltaX);
        mOldX = event.getX();

        // Clamps at the rest position so a left pull can't carry over into scrolling right, and a
        // right pull into scrolling left.
        if (mIsOverScrollLeft && mDeltaX > 0) {
            mDeltaX = 0;
        }

        if (mIsOverScrollRight && mDeltaX < 0) {
            mDeltaX = 0;
        }

        overScroll(mDeltaX, mDeltaY);

        boolean isOverScrollLeftFinish = mIsOverScrollLeft && !mIsOverScrollRight
                && mDeltaX == 0;
        boolean isOverScrollRightFinish = mIsOverScrollRight && !mIsOverScrollLeft
                && mDeltaX == 0;

        // Back at rest: the overscroll state is cleared. The event goes to the child only if the
        // child can still scroll.
        if (isOverScrollLeftFinish || isOverScrollRightFinish) {
            mOldX = 0;
            mIsOverScrollRight = false;
            mIsOverScrollLeft = false;
            return !canChildScrollHorizontal();
        }

        return true;
    }

    /**
     * Horizontal counterpart of moveVertically.
     */
    private boolean moveHorizontally(MotionEvent event) {
        checkMoveDirection(event.getX(), event.getY());
        if (mOldX == 0) {
            mOldX = event.getX();
            return true;
        }
        boolean isOverScrollLeft = isLeftOverScroll(event.getX());
        if (!mIsOverScrollLeft && isOverScrollLeft) {
            mOldX = event.getX();
            mIsOverScrollLeft = isOverScrollLeft;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }

        mIsOverScrollLeft = isOverScrollLeft;

        boolean isOverScrollRight = isRightOverScroll(event.getX());
        if (!mIsOverScrollRight && isOverScrollRight) {
            mOldX = event.getX();
            mIsOverScrollRight = isOverScrollRight;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }

        mIsOverScrollRight = isOverScrollRight;

        mOldX = event.getX();
        return false;
    }

    /**
     * Vertical counterpart of moveHorizontalOverScroll, with the same return contract and the same
     * 0 sentinel for mOldY.
     */
    private boolean moveVerticalOverScroll(MotionEvent event) {
        if (mShouldSetScrollerStart) {
            mShouldSetScrollerStart = false;
            mScroller.startScroll(mDeltaX, mDeltaY, 0, 0);
        }

        if (mOldY == 0) {
            mOldY = event.getY();
            return true;
        }

        float offsetY = mOldY - event.getY();

        mDeltaY += getDelta(offsetY, mDeltaY);
        mOldY = event.getY();

        // A top pull keeps mDeltaY at 0 or below, and a bottom pull keeps it at 0 or above.
        if (mIsOverScrollTop && mDeltaY > 0) {
            mDeltaY = 0;
        }

        if (mIsOverScrollBottom && mDeltaY < 0) {
            mDeltaY = 0;
        }

        overScroll(mDeltaX, mDeltaY);

        boolean isOverScrollTopFinish = mIsOverScrollTop && !mIsOverScrollBottom
                && mDeltaY == 0;
        boolean isOverScrollBottomFinish = mIsOverScrollBottom && !mIsOverScrollTop
                && mDeltaY == 0;

        if (isOverScrollTopFinish || isOverScrollBottomFinish) {
            mOldY = 0;
            mIsOverScrollTop = false;
            mIsOverScrollBottom = false;
            return !canChildScrollVertical();
        }

        return true;
    }

    /**
     * Decides whether this vertical move starts an overscroll. On the move that first crosses an
     * edge, the child is sent a CANCEL and the event is swallowed, so the child stops tracking the
     * gesture. It returns false when the child should scroll normally.
     */
    private boolean moveVertically(MotionEvent event) {
        checkMoveDirection(event.getX(), event.getY());
        if (mOldY == 0) {
            mOldY = event.getY();
            return true;
        }

        boolean isTopOverScroll = isTopOverScroll(event.getY());
        // Only the transition from not overscrolling to overscrolling cancels the child. Once set,
        // isTopOverScroll keeps returning true.
        if (!mIsOverScrollTop && isTopOverScroll) {
            mOldY = event.getY();
            mIsOverScrollTop = isTopOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }

        mIsOverScrollTop = isTopOverScroll;

        boolean isBottomOverScroll = isBottomOverScroll(event.getY());
        if (!mIsOverScrollBottom && isBottomOverScroll) {
            mOldY = event.getY();
            mIsOverScrollBottom = isBottomOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }

        mIsOverScrollBottom = isBottomOverScroll;

        mOldY = event.getY();
        return false;
    }

    private boolean isRightOverScroll(float x) {
        if (mIsOverScrollRight) {
            return true;
        }

        // finger moves to the left, X value descends
        if (mIsRightOverScrollEnable && mIsHorizontallyMove) {
            return (mOldX - x) > 0 && isChildReachRightEdge();
        }
        return false;
    }

    /**
     * A check listener replaces the child's own canScrollHorizontally for all edge tests.
     */
    private boolean isChildReachLeftEdge() {
        if (mCheckListener != null) {
            return mCheckListener.isLeftEdgeReached();
        }
        return !mChild.canScrollHorizontally(-1);
    }

    private boolean isChildReachRightEdge() {
        if (mCheckListener != null) {
            return mCheckListener.isRightEdgeReached();
        }
        return !mChild.canScrollHorizontally(1);
    }

    private boolean isLeftOverScroll(float x) {
        if (mIsOverScrollLeft) {
            return true;
        }

        // finger moves to the right, X value ascends
        if (mIsLeftOverScrollEnable && mIsHorizontallyMove) {
            return (mOldX - x) < 0 && isChildReachLeftEdge();
        }
        return false;
    }

    private boolean isTopOverScroll(float y) {
        if (mIsOverScrollTop) {
            return true;
        }

        // finger moves down, Y value ascends
        if (mIsTopOverScrollEnable && mIsVerticalMove) {
            return (mOldY - y) < 0 && isChildReachTopEdge();
        }
        return false;
    }

    private boolean isChildReachTopEdge() {
        if (mCheckListener != null) {
            return mCheckListener.isTopEdgeReached();
        }
        return !mChild.canScrollVertically(-1);
    }

    private boolean isBottomOverScroll(float y) {
        if (mIsOverScrollBottom) {
            return true;
        }

        if (mIsBottomOverScrollEnable && mIsVerticalMove) {
            return (mOldY - y) > 0 && isChildReachBottomEdge();
        }

        return false;
    }

    private boolean isChildReachBottomEdge() {
        if (mCheckListener != null) {
            return mCheckListener.isBottomEdgeReached();
        }
        return !mChild.canScrollVertically(1);
    }

    /**
     * Locks the move onto the supported axis once the finger has travelled at least the touch slop
     * from the DOWN point. Until then, no edge check can start an overscroll.
     */
    private void checkMoveDirection(float moveX, float moveY) {
        if (!mIsVerticalMove && !mIsHorizontallyMove) {
            if (mCanOverScrollVertically) {
                mIsVerticalMove = Math.abs(moveY - mDownY) >= mConfiguration
                        .getScaledTouchSlop();
            } else if (mCanOverScrollHorizontally) {
                mIsHorizontallyMove = Math.abs(moveX - mDownX) >= mConfiguration
                        .getScaledTouchSlop();
            }
        }
    }

    /**
     * Damped step for a finger movement of 'up' pixels when the content is already 'down' pixels
     * past the edge. The step is sqrt(|up|*250 + down^2) - |down|, keeps the sign of up, and is
     * never larger than |up|. Example: up=10 at down=0 gives 50, capped to 10; at down=100 it
     * gives 11, capped to 10; at down=200 it gives 6. The pull gets stiffer the farther out it
     * goes.
     */
    private int getDelta(float up, float down) {
        float tempDown = Math.abs(down);
        float tempUp = Math.abs(up);

        int temp = (int) (Math.signum(up)
                * (Math.sqrt(tempUp * DELTA_COEFFICIENT + Math.pow(tempDown, SQUARED_COFFICIENT)) - tempDown));

        if (Math.abs(temp) > Math.abs(up)) {
            return (int) up;
        }

        return temp;
    }

    private void overScroll(int deltaX, int deltaY) {
        selfSmoothScrollTo(deltaX, deltaY);
    }

    /**
     * Returns true to keep the DOWN from the children when the content is already overscrolled.
     * The user then grabs the moving content instead of touching the child.
     */
    private boolean down(MotionEvent event) {
        // A new touch stops any fling mirroring and fling-driven overscroll in progress.
        mOverScrollRunnable.abort();
        mFlingRunnable.abort();
        mFlingStartVelocity = 0.0f;

        if (mChild == null) {
            mChild = getChildAt(0);
        }
        if (mChild != null) {
            isTouchDownInChildView(mChild, event);
        } else {
            mIsDownEventInChildView = false;
        }

        mDownY = event.getY();
        mOldY = 0;
        // Starting from the scroller's current position lets a caught spring-back continue from
        // where it is, not from 0.
        mDeltaY = mScroller.getCurrY();

        mDownX = event.getX();
        mOldX = 0;
        mDeltaX = mScroller.getCurrX();

        // The axis lock is kept while the content is displaced, so a caught overscroll stays on
        // its axis.
        if (mDeltaY == 0) {
            mIsVerticalMove = false;
        }

        if (mDeltaX == 0) {
            mIsHorizontallyMove = false;
        }

        if (mDeltaX != 0 || mDeltaY != 0) {
            mShouldSetScrollerStart = true;
            mAbortScroller = true;
            mScroller.abortAnimation();
        }

        // 如果向上/下方向有了滚动(mIsOverScrollTop || mIsOverScrollBottom)
        // 我们需要拦截事件，这样children不会处理它们的事件
        boolean isOverScrollVertical = mIsOverScrollTop || mIsOverScrollBottom;

        // 如果向左/右方向有了滚动(mIsOverScrollLeft || mIsOverScrollRight)
        // 我们需要拦截事件，这样children不会处理它们的事件
        boolean isOverScrollHorizontal = mIsOverScrollLeft || mIsOverScrollRight;

        if (isOverScrollHorizontal || isOverScrollVertical) {
            return true;
        }

        // The axis is decided once, on the first DOWN that isn't caught mid-overscroll, and then
        // cached. Swapping the child or its layout manager later has no effect.
        checkOverScrollDirection();

        return false;
    }

    /**
     * True while the child has room to scroll toward either end of the axis.
     */
    private boolean canChildScrollVertical() {
        return !isChildReachBottomEdge() || !isChildReachTopEdge();
    }

    private boolean canChildScrollHorizontal() {
        return !isChildReachLeftEdge() || !isChildReachRightEdge();
    }

    private void checkOverScrollDirection() {
        if (!mCheckScrollDirectionFinish) {
            boolean[] canOverScroll = checkCanOverScrollDirection();
            mCanOverScrollHorizontally = canOverScroll[OVERSCROLL_HORIZONTAL];
            mCanOverScrollVertically = canOverScroll[OVERSCROLL_VERTICAL];
            mCheckScrollDirectionFinish = true;

            // Stored as the base length for the axis in use.
            if (mCanOverScrollVertically) {
                mBaseOverScrollLength = getHeight();
            } else {
                mBaseOverScrollLength = getWidth();
            }
        }
    }

    /**
     * Picks the overscroll axis. A check listener takes priority over the child's type. A listener
     * value other than OVERSCROLL_HORIZONTAL or OVERSCROLL_VERTICAL disables both axes.
     */
    private boolean[] checkCanOverScrollDirection() {
        /*
         * 1) ListView And ScrollView Show Vertical Only
         * 2) webView Show Vertical Only
         * 3) if the layoutManager is LinearLayoutManager and its orientation is VERTICAL
         *    Show VERTICAL The orientation is HORIZOTAL: Show OVERSCROLL_HORIZONTAL
         * 4) HorizontalScrollView Show OVERSCROLL_HORIZONTAL Only
         * 5) ViewPager Show OverScroll Horizontally Only
         * 6) Other Control Default Vertical
         */

        if (mCheckListener != null) {
            int direction = mCheckListener.setChildViewScrollDirection();
            mCanOverScrollHorizontally = direction == OVERSCROLL_HORIZONTAL;
            mCanOverScrollVertically = direction == OVERSCROLL_VERTICAL;
        } else if (mChild instanceof AbsListView
                || mChild instanceof ScrollView) {
            mCanOverScrollHorizontally = false;
            mCanOverScrollVertically = true;
        } else if (mChild instanceof WebView) {
            mCanOverScrollHorizontally = false;
            mCanOverScrollVertically = true;
        } else if (mChild instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) mChild)
                    .getLayoutManager();
            int orientation = 0;
            // The RecyclerView orientation constants match LinearLayout.HORIZONTAL and
            // LinearLayout.VERTICAL. Other layout managers get -1, which disables both axes after
            // the assignments below.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) layoutManager)
                        .getOrientation();
            } else if (layoutManager instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) layoutManager)
                        .getOrientation();
            } else {
                mCanOverScrollHorizontally = false;
                mCanOverScrollVertically = true;
                orientation = -1;
            }
            mCanOverScrollHorizontally = orientation == LinearLayout.HORIZONTAL;
            mCanOverScrollVertically = orientation == LinearLayout.VERTICAL;
        } else if (mChild instanceof HorizontalScrollView) {
            mCanOverScrollHorizontally = true;
            mCanOverScrollVertically = false;
        } else if (mChild instanceof ViewPager) {
            mCanOverScrollHorizontally = true;
            mCanOverScrollVertically = false;
        } else {
            mCanOverScrollHorizontally = false;
            mCanOverScrollVertically = true;
        }

        boolean[] canOverScroll = new boolean[2];
        canOverScroll[OVERSCROLL_HORIZONTAL] = mCanOverScrollHorizontally;
        canOverScroll[OVERSCROLL_VERTICAL] = mCanOverScrollVertically;
        return canOverScroll;
    }

    /**
     * determine a touch result is inside the view or not
     *
     * @param child the child view
     * @param event selected point
     */
    private void isTouchDownInChildView(View child, MotionEvent event) {
        int[] location = new int[LOCATION_DIMENSION];
        child.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1], location[0] + child.getWidth(),
                location[1] + child.getHeight());

        if (rect.contains(event.getRawX(), event.getRawY())) {
            mIsDownEventInChildView = true;
        } else {
            mIsDownEventInChildView = false;
        }
    }

    /**
     * Works from the scroller's final position, not its current one. A new target is reached from
     * where the running animation was heading.
     */
    private void selfSmoothScrollTo(int x, int y) {
        int dx = x - mScroller.getFinalX();
        int dy = y - mScroller.getFinalY();

        selfSmoothScrollBy(dx, dy);
    }

    private void selfSmoothScrollBy(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
        invalidate();
    }

    private void selfSmoothScrollBy(int dx, int dy, int duration) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy,
                duration);
        invalidate();
    }

    private void selfSmoothScrollTo(int x, int y, int duration) {
        int dx = x - mScroller.getFinalX();
        int dy = y - mScroller.getFinalY();

        selfSmoothScrollBy(dx, dy, duration);
    }

    /**
     * when finish inflate view, take the only direct child and
     * disable its own overScroll mode
     */
    @Override
    public void onFinishInflate() {
        if (getChildCount() != 1) {
            throw new IllegalStateException(
                    "HwOverScrollLayout can only support exactly 1 direct mChild.");
        }

        mChild = getChildAt(0);
        if (mChild != null) {
            mChild.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        super.onFinishInflate();
    }

    private void init() {
        mConfiguration = ViewConfiguration.get(getContext());

        mScroller = new OverScroller(getContext());

        mFlingRunnable = new FlingRunnable();
        mOverScrollRunnable = new OverScrollRunnable();

        mFlingScroller = new OverScroller(getContext());

        mDetector = new GestureDetector(new SimpleGestureListener());
    }

    /**
     * set offScroll listener
     *
     * @param onHwOverScrollListener listener object
     */
    public void setOnHwOverScrollListener(OnHwOverScrollListener onHwOverScrollListener) {
        mOnHwOverScrollListener = onHwOverScrollListener;
    }

    /**
     * get offScroll listener
     *
     * @return listener object
     */
    public OnHwOverScrollListener getOnHwOverScrollListener() {
        return mOnHwOverScrollListener;
    }

    /**
     * Reports the current absolute offset for each active edge on every move. It runs before the
     * move is applied, so it reports the previous frame's offset.
     */
    private void performOnHwOverScrollListener() {
        if (mOnHwOverScrollListener != null) {
            if (mIsOverScrollLeft) {
                mOnHwOverScrollListener.onLeftOverScroll(Math.abs(mScroller.getCurrX()));
            }
            if (mIsOverScrollRight) {
                mOnHwOverScrollListener.onRightOverScroll(Math.abs(mScroller.getCurrX()));
            }

            if (mIsOverScrollTop) {
                mOnHwOverScrollListener.onTopOverScroll(Math.abs(mScroller.getCurrY()));
            }
            if (mIsOverScrollBottom) {
                mOnHwOverScrollListener.onBottomOverScroll(Math.abs(mScroller.getCurrY()));
            }
        }
    }

    /**
     * set OverScroll across the top edge or not
     *
     * @param topOverScrollEnable flag
     */
    public void setTopOverScrollEnable(boolean topOverScrollEnable) {
        mIsTopOverScrollEnable = topOverScrollEnable;
    }

    /**
     * get OverScroll across the top edge or not
     *
     * @return top OverScroll across the edge of its confine flag
     */
    public boolean isTopOverScrollEnable() {
        return mIsTopOverScrollEnable;
    }

    /**
     * set OverScroll across the bottom edge or not
     *
     * @param bottomOverScrollEnable flag
     */
    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        mIsBottomOverScrollEnable = bottomOverScrollEnable;
    }

    /**
     * get OverScroll across the bottom edge or not
     *
     * @return bottom OverScroll across the edge of its confine flag
     */
    public boolean isBottomOverScrollEnable() {
        return mIsBottomOverScrollEnable;
    }

    /**
     * set OverScroll across the left edge or not
     *
     * @param leftOverScrollEnable flag
     */
    public void setLeftOverScrollEnable(boolean leftOverScrollEnable) {
        mIsLeftOverScrollEnable = leftOverScrollEnable;
    }

    /**
     * get OverScroll across the left edge or not
     *
     * @return left OverScroll across the edge of its confine flag
     */
    public boolean isLeftOverScrollEnable() {
        return mIsLeftOverScrollEnable;
    }

    /**
     * set OverScroll across the right edge or not
     *
     * @param rightOverScrollEnable flag
     */
    public void setRightOverScrollEnable(boolean rightOverScrollEnable) {
        mIsRightOverScrollEnable = rightOverScrollEnable;
    }

    /**
     * get OverScroll across the right edge or not
     *
     * @return right OverScroll across the edge of its confine flag
     */
    public boolean isRightOverScrollEnable() {
        return mIsRightOverScrollEnable;
    }

    public void setTopOverFlingEnable(boolean topOverFlingEnable) {
        mIsTopOverFlingEnable = topOverFlingEnable;
    }

    public boolean isTopOverFlingEnable() {
        return mIsTopOverFlingEnable;
    }

    public void setBottomOverFlingEnable(boolean bottomOverFlingEnable) {
        mIsBottomOverFlingEnable = bottomOverFlingEnable;
    }

    public boolean isBottomOverFlingEnable() {
        return mIsBottomOverFlingEnable;
    }

    public void setLeftOverFlingEnable(boolean leftOverFlingEnable) {
        mIsLeftOverFlingEnable = leftOverFlingEnable;
    }

    public boolean isLeftOverFlingEnable() {
        return mIsLeftOverFlingEnable;
    }

    public void setRightOverFlingEnable(boolean rightOverFlingEnable) {
        mIsRightOverFlingEnable = rightOverFlingEnable;
    }

    public boolean isRightOverFlingEnable() {
        return mIsRightOverFlingEnable;
    }

    /**
     * gesture listener could monitor the motion of fling, OverScroll if needed
     */
    public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

        private SimpleGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mFlingStartVelocity == 0.0f) {
                // compute the velocity of fling point when motion up
                mFlingStartVelocity = mCanOverScrollVertically ? velocityY : velocityX;
            }

            // no fling handling while an OverScroll is already in progress
            boolean isFlingOverScroll =
                    mIsOverScrollLeft || mIsOverScrollRight || mIsOverScrollTop || mIsOverScrollBottom;
            if (isFlingOverScroll) {
                return false;
            }

            // ViewPager handles its own page flings and gets no fling overscroll.
            if (mChild instanceof ViewPager) {
                return false;
            }

            // compare the insect direction of fling and roll
            boolean isSlilarDirection =
                    Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY());
            boolean isScrollVelocityX = Math.abs(velocityX) > Math.abs(velocityY);

            // compute start edge direction of OverScroll
            if (isSlilarDirection && isScrollVelocityX) {
                if (velocityX > 0) {
                    mFlingStartEdgeDirection = FlingStartEdgeDirection.LEFT;
                } else {
                    mFlingStartEdgeDirection = FlingStartEdgeDirection.RIGHT;
                }
            } else {
                if (velocityY > 0) {
                    mFlingStartEdgeDirection = FlingStartEdgeDirection.TOP;
                } else {
                    mFlingStartEdgeDirection = FlingStartEdgeDirection.BOTTOM;
                }
            }

            // The spline tables are rebuilt from this fling's velocity after the mirror is
            // started. The first poll happens DELAY_TIME ms later, so the tables are ready by
            // then.
            if (mIsDownEventInChildView) {
                mFlingRunnable.start(velocityX, velocityY);

                // FlingRunnable start calculate
                SplineOverScrollHelper.calculate(getContext(), mCanOverScrollVertically
                        ? (int) velocityY : (int) velocityX);
            }
            return false;
        }
    }

    /**
     * object can make the rebound of the OverScroll, and make duration of OverScroll determined by the top speed of
     * fling
     */
    public class OverScrollRunnable implements Runnable {

        private final static float FLING_SCALE = 0.1f;

        // spline line value of CoOrdinate frequency
        private float[] mSplineDurations;

        // spline line value of CoOrdinate offsets
        private float[] mSplineDistances;

        // the remaining duration of the fling
        private float mRemainDuration;

        // the offset between Coordinates
        private float mRemainDistance;

        // the moving directions of FlingRunnable object
        private FlingToOverScrollDirection mFlingToOverScrollDirection;

        // the index of list which top fling is insert into
        private int mFlingEdgeVelocityIndex;

        // abort OverScroll animation or not
        private boolean mAbort;

        private OverScrollRunnable() {
        }

        /**
         * Takes the velocity left when the fling hit the edge. The duration table is built from
         * the velocity at fling start, and the edge velocity picks an index into it. So the time
         * and distance left are read off the same spline from that index to the end.
         */
        private void start(float flingVelocity, FlingToOverScrollDirection flingToOverScrollDirection) {
            mAbort = false;
            mFlingToOverScrollDirection = flingToOverScrollDirection;

            mFlingEdgeVelocity = flingVelocity;

            // OverScroll start duration info compute by fling start speed
            mSplineDurations = SplineOverScrollHelper.getSplineDurationArray((int) mFlingStartVelocity);

            // OverScroll start distance info compute by fling start speed
            mSplineDistances = SplineOverScrollHelper.getSplineDistanceArray();

            // find the nearest speed value in SplineOverScrollHelper
            mFlingEdgeVelocityIndex =
                    SplineOverScrollHelper.getNearestVelocityIndex((int) mFlingEdgeVelocity);

            /*
             * compute the remaining duration of fling
             * compute the remaining distance of fling
             */
            mRemainDuration = mSplineDurations[mSplineDurations.length - 1]
                    - mSplineDurations[mFlingEdgeVelocityIndex];
            // SQUARED_COFFICIENT is 2 here, so this reads the second-to-last distance entry.
            mRemainDistance = mSplineDistances[mSplineDistances.length - SQUARED_COFFICIENT]
                    - mSplineDistances[mFlingEdgeVelocityIndex];

            // Runs on the calling thread straight away rather than being posted.
            OverScrollRunnable.this.run();
        }

        /**
         * update the location of OVFling
         *
         * @param distance the OverScroll distance from former point to latter point
         */
        private void flingScrollUpdate(int distance) {
            if (mAbort) {
                return;
            }

            switch (mFlingToOverScrollDirection) {
                case TOP:
                    selfSmoothScrollBy(0, -distance);
                    break;
                case BOTTOM:
                    selfSmoothScrollBy(0, distance);
                    break;
                case LEFT:
                    selfSmoothScrollBy(-distance, 0);
                    break;
                case RIGHT:
                    selfSmoothScrollBy(distance, 0);
                    break;
                default:
                    break;
            }
        }

        public void abort() {
            mAbort = true;
        }

        /**
         * Plays the remaining fling as an overscroll. It animates from 0 to a tenth of the
         * remaining spline distance, over a tenth of the remaining spline duration, then springs
         * back to 0,0 when the animation ends.
         */
        @Override
        public void run() {
            // OverScroll Animation Duration
            ValueAnimator flingAnimator = ValueAnimator.ofInt(0, (int) (mRemainDistance * FLING_SCALE));
            // The deceleration factor grows with remaining duration per unit of distance. Example:
            // a duration of 300 over a distance of 100 gives DecelerateInterpolator(4).
            TimeInterpolator flingInterpolator =
                    new DecelerateInterpolator(mRemainDuration / mRemainDistance + 1);

            flingAnimator.setInterpolator(flingInterpolator);
            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                int formerDistance = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue();

                    if (value != null) {
                        int distance = (Integer) value;

                        // The animator reports a running total, so only the step since the last
                        // frame is scrolled. Steps of zero or less are dropped.
                        int delta = distance - formerDistance;
                        formerDistance = distance;
                        if (delta > 0) {
                            flingScrollUpdate(delta);
                        }
                    }
                }
            });

            flingAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Always returns to rest, even after abort(), because abort() only stops
                    // further flingScrollUpdate steps.
                    selfSmoothScrollTo(0, 0);
                }
            });

            flingAnimator.setDuration((long) (mRemainDuration * FLING_SCALE));

            flingAnimator.start();
        }
    }

    /**
     * FlingRunnable class of HwOverScrollLayout
     */
    public class FlingRunnable implements Runnable {

        // delay between two fling checks, in milliseconds
        private final static long DELAY_TIME = 20;

        private boolean mAbort;

        private FlingRunnable() {
        }

        public void abort() {
            mAbort = true;
        }

        /**
         * Polls the private mFlingScroller every DELAY_TIME ms to mirror the child's fling. When
         * the child reports an edge while the mirrored velocity is still above the system minimum
         * fling velocity, the rest is turned into an overscroll. Polling stops once the velocity
         * falls to that minimum or the scroller finishes.
         */
        @Override
        public void run() {
            if (mAbort) {
                return;
            }

            // mFlingScroller only models the fling so its current velocity can be read. It never
            // moves this view or the child.
            if (mFlingScroller.computeScrollOffset()) {
                boolean isFlingToEdge = false;
                if (mCanOverScrollVertically) {
                    isFlingToEdge = isChildReachBottomEdge() || isChildReachTopEdge();
                } else if (mCanOverScrollHorizontally) {
                    isFlingToEdge = isChildReachLeftEdge() || isChildReachRightEdge();
                }

                // fling distance(or velocity) exceed end valve
                float velocity = mFlingScroller.getCurrVelocity();
                if (velocity > mConfiguration.getScaledMinimumFlingVelocity()) {
                    if (isFlingToEdge) {
                        // fling point in OverScroll range
                        startOverScrollAim(velocity);
                    } else {
                        // fling point not in OverScroll range, compute the next of fling point
                        postDelayed(this, DELAY_TIME);
                    }
                }
            }
        }

        /**
         * fling point info(fling start velocity && fling end velocity) imported
         *
         * @param flingStartVelocityX  fling start velocity horizontally
         * @param flingStartVelocityY  fling start velocity vertically
         */
        public void start(float flingStartVelocityX, float flingStartVelocityY) {
            // Both blocks can run only if both directions are enabled. checkCanOverScrollDirection
            // never sets both, so in practice one fling is started.
            mAbort = false;

            if (mCanOverScrollVertically) {
                mFlingScroller.fling(0, 0, 0, (int) flingStartVelocityY, 0, 0, Integer.MIN_VALUE,
                        Integer.MAX_VALUE);
            }

            if (mCanOverScrollHorizontally) {
                mFlingScroller.fling(0, 0, (int) flingStartVelocityX, 0, Integer.MIN_VALUE,
                        Integer.MAX_VALUE, 0, 0);
            }

            postDelayed(this, DELAY_TIME);
        }
    }

    /**
     * Overscroll only starts at the edge the fling was heading for, as recorded in onFling. A
     * fling that reaches the opposite edge is ignored. Vertical mode checks the top edge first,
     * and any other mode checks the right edge first.
     */
    private void startOverScrollAim(float velocity) {
        if (mCanOverScrollVertically) {
            if (isChildReachTopEdge()) {
                FlingToOverScrollDirection flingDirection = FlingToOverScrollDirection.TOP;
                boolean isTMoveVertically = (mFlingStartEdgeDirection == FlingStartEdgeDirection.TOP);
                if (mIsTopOverFlingEnable && isTMoveVertically) {
                    mOverScrollRunnable.start(velocity, flingDirection);
                }
            } else {
                FlingToOverScrollDirection flingDirection = FlingToOverScrollDirection.BOTTOM;
                boolean isBMoveVertically = (mFlingStartEdgeDirection == FlingStartEdgeDirection.BOTTOM);
                if (mIsBottomOverFlingEnable && isBMoveVertically) {
                    mOverScrollRunnable.start(velocity, flingDirection);
                }
            }

        } else {
            if (isChildReachRightEdge()) {
                FlingToOverScrollDirection flingDirection = FlingToOverScrollDirection.RIGHT;
                boolean isLMoveHorizontally = (mFlingStartEdgeDirection == FlingStartEdgeDirection.RIGHT);
                // The RIGHT edge is gated by mIsLeftOverFlingEnable and the LEFT edge by
                // mIsRightOverFlingEnable, as the flags are written here.
                if (mIsLeftOverFlingEnable && isLMoveHorizontally) {
                    mOverScrollRunnable.start(velocity, flingDirection);
                }
            } else {
                FlingToOverScrollDirection flingDirection = FlingToOverScrollDirection.LEFT;
                boolean isRMoveHorizontally = (mFlingStartEdgeDirection == FlingStartEdgeDirection.LEFT);
                if (mIsRightOverFlingEnable && isRMoveHorizontally) {
                    mOverScrollRunnable.start(velocity, flingDirection);
                }
            }
        }
    }

    /**
     * auxiliary object compute the motion of OverScroll motion switch the imported velocity to spline line duration and
     * distance
     */
    public static class SplineOverScrollHelper {

        // double multiex
        private static final float DOUBLE_FACTOR = 2.0F;

        // triple multiex
        private static final float TRIPLE_FACTOR = 3.0F;

        // number of spline samples
        private static final int NB_SAMPLES = 100;

        private static final float POINT_FIRST = 0.175F;

        private static final float POINT_SECOND = 0.35000002F;

        private static final float MIN_JUDGE = 0.00001F;

        private static final float START_TENSION = 0.5F;

        private static final float END_TENSION = 1.0F;

        private static final float PHISCAL_TUNING = 0.84F;

        private static final float INFLEXION = 0.35F;

        // big multiex
        private static final float THOUSAND_FACTOR = 1000.0F;

        // physical constant
        private static final float PPI_CALCULATE_COFFICIENT = 160.0F;

        // physical constant
        private static final float PHISCAL_INCH_METER = 39.37F;

        // physical constant
        private static final float GRAVITY = 2000.0F;

        // physical constant
        private static final float DECELERATION_RATE_FIRST_COFFICIENT = 0.78F;

        // physical constant
        private static final float DECELERATION_RATE_SECOND_COFFICIENT = 0.9F;

        // slide resistance factor compute by system
        private static float mFlingFriction;

        // the distance of fling between start and end
        private static int mSplineDistance;

        // the duration of fling
        private static int mSplineDuration;

        /**
         * physical coefficient depending on screen density
         */
        private static float mPhysicalCoeff;

        private static final float DECELERATION_RATE =
                (float) (Math.log(DECELERATION_RATE_FIRST_COFFICIENT) / Math
                        .log(DECELERATION_RATE_SECOND_COFFICIENT));

        // save the spline line value of CoOrdinate
        private static final float[] SPLINE_POSITIONS = new float[NB_SAMPLES + 1];

        // save the spline line value of CoOrdinate frequency
        private static final float[] SPLINE_TIMES = new float[NB_SAMPLES + 1];

        // save the spline line value of CoOrdinate offsets
        private static final float[] SPLINE_DISTANCES = new float[NB_SAMPLES + 1];

        // save the spline line value of CoOrdinate fling speed
        private static final float[] SPLINE_VELOCITYS = new float[NB_SAMPLES + 1];

        static {
            mFlingFriction = ViewConfiguration.getScrollFriction();

            // The lower bisection bounds carry over between samples. This works because the target
            // fraction only increases.
            float x_min = 0.0F;
            float y_min = 0.0F;

            for (int i = 0; i < NB_SAMPLES; i++) {
                float alpha = (float) i / NB_SAMPLES;

                // upper bound of the bisection on x
                float x_max = END_TENSION;

                // upper bound of the bisection on y
                float y_max = END_TENSION;

                // bisection point, its complement and the cubic coefficient
                float x_mid, tx, coefX;
                float y_mid, ty, coefY;

                // 采样点上的x/y值
                float x, y;

                while (true) {
                    // 循环逼近起始的区间点
                    x_mid = x_min + (x_max - x_min) / DOUBLE_FACTOR;
                    tx = END_TENSION - x_mid;
                    coefX = x_mid * TRIPLE_FACTOR * tx;

                    x = (tx * POINT_FIRST + x_mid * POINT_SECOND) * coefX + x_mid * x_mid * x_mid;
                    if (Math.abs(x - alpha) < MIN_JUDGE) {
                        break;
                    }
                    if (x > alpha) {
                        x_max = x_mid;
                    } else {
                        x_min = x_mid;
                    }
                }

                SPLINE_POSITIONS[i] = coefX * (tx * START_TENSION + x_mid) + x_mid * x_mid * x_mid;

                while (true) {
                    y_mid = y_min + (y_max - y_min) / DOUBLE_FACTOR;
                    ty = END_TENSION - y_mid;
                    coefY = y_mid * TRIPLE_FACTOR * ty;
                    y = (ty * START_TENSION + y_mid) * coefY + y_mid * y_mid * y_mid;

                    if (Math.abs(y - alpha) < MIN_JUDGE) {
                        break;
                    }

                    if (y > alpha) {
                        y_max = y_mid;
                    } else {
                        y_min = y_mid;
                    }
                }
                SPLINE_TIMES[i] = coefY * (ty * POINT_FIRST + y_mid * POINT_SECOND) + y_mid * y_mid * y_mid;
            }
            SPLINE_TIMES[NB_SAMPLES] = SPLINE_POSITIONS[NB_SAMPLES] = END_TENSION;
        }

        /**
         * Fling类初始化时需要调用该函数 计算Fling动图的持续时间和拖动距离
         *
         * @param velocity 开始拖动时的速度
         */
        private static void calculate(Context context, int velocity) {
            // Pixels per metre for this density, scaled by PHISCAL_TUNING. It must be set before
            // the spline duration and distance that depend on it.
            mPhysicalCoeff = context.getResources().getDisplayMetrics().density * PPI_CALCULATE_COFFICIENT
                    * 386.0878F * PHISCAL_TUNING;

            mSplineDuration = getSplineFlingDuration(velocity);
            mSplineDistance = getSplineFlingDistance(velocity);

            for (int i = 0; i < NB_SAMPLES; i++) {
                float x = (float) i / NB_SAMPLES;
                float y = SPLINE_POSITIONS[i];
                float velocityCoOrdiante = (SPLINE_POSITIONS[i + 1] - SPLINE_POSITIONS[i])
                        / (((float) (i + 1) / NB_SAMPLES) - ((float) (i) / NB_SAMPLES));

                y += (velocityCoOrdiante) * ((float) i / NB_SAMPLES - x);

                // the distance corresponding of sampling time
                SPLINE_DISTANCES[i] = y * mSplineDistance;

                // the velocity corresponding of sampling time
                SPLINE_VELOCITYS[i] = velocityCoOrdiante * mSplineDistance / mSplineDuration * THOUSAND_FACTOR;
            } // for loop end
        }

        /**
         * compute the nearest velocity between the fling point and velocity index in sampling point 插值法计算抛出点速度非准确值
         *
         * @param flingVelocity the imported value of speed
         * @return nearest index in sampling point of imported velocity
         */
        private static int getNearestVelocityIndex(int flingVelocity) {
            // set default result to the beginning of velocity frequency
            int result = 0;

            List<Float> velocityList = new ArrayList<Float>(SplineOverScrollHelper.SPLINE_VELOCITYS.length + 1);
            for (int i = 0; i < SplineOverScrollHelper.SPLINE_VELOCITYS.length; i++) {
                velocityList.add(SplineOverScrollHelper.SPLINE_VELOCITYS[i]);
            }

            float value = Math.abs(flingVelocity);

            // find imported velocity in limits sets and sort them
            velocityList.add(value);
            Collections.sort(velocityList, Collections.<Float>reverseOrder());

            // indexOf finds the first equal value. If a sample equals the input, that sample's
            // position can be returned instead of the inserted copy's.
            result = velocityList.indexOf(value);

            if (result <= 0) {
                result = 0;
            } else {
                float former_dif = Math.abs(velocityList.get(result - 1) - value);

                if (result < velocityList.size() - 1) {
                    float next_dif = Math.abs(velocityList.get(result + 1) - value);

                    // compare the index value which have lesser dif between former index item and latter index item
                    if (former_dif < next_dif) {
                        result -= 1;
                    }
                } else {
                    // imported velocity lesser than min velocity value
                    result = SPLINE_VELOCITYS.length - 1;
                }
            }
            return result;
        }

        /**
         * compute the deceleration rate of threshold
         *
         * @param velocity the imported velocity
         * @return the deceleration rate
         */
        private static double getSplineDeceleration(int velocity) {
            // The log of a scaled speed. A velocity of 0 gives negative infinity, which makes the
            // distance and duration below come out as 0.
            return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff));
        }

        private static int getSplineFlingDistance(int velocity) {
            final double decelerationLine = getSplineDeceleration(velocity);

            final double decelMinusOne = DECELERATION_RATE - 1.0F;
            // Distance follows friction * coefficient * exp(rate/(rate-1) * deceleration).
            return (int) (mFlingFriction * mPhysicalCoeff * Math
                    .exp(DECELERATION_RATE / decelMinusOne * decelerationLine));
        }

        /**
         * compute the duration corresponding of deceleration rate of threshold
         *
         * @param velocity the imported velocity
         * @return the duration
         */
        private static int getSplineFlingDuration(int velocity) {
            final double decelerationLine = getSplineDeceleration(velocity);
            final double decelMinusOne = DECELERATION_RATE - 1.0F;
            // Duration in milliseconds follows 1000 * exp(deceleration/(rate-1)).
            return (int) (THOUSAND_FACTOR * Math.exp(decelerationLine / decelMinusOne));
        }

        private static float[] getSplineDistanceArray() {
            return SPLINE_DISTANCES;
        }

        /**
         * Also overwrites the shared mSplineDuration. Each call returns a fresh array, so callers
         * may keep it.
         */
        private static float[] getSplineDurationArray(int flingStartVelocity) {
            mSplineDuration = getSplineFlingDuration(flingStartVelocity);
            float[] duration = new float[SPLINE_TIMES.length];

            for (int i = 0; i < SplineOverScrollHelper.SPLINE_TIMES.length; i++) {
                duration[i] = mSplineDuration * SplineOverScrollHelper.SPLINE_TIMES[i];
            }

            return duration;
        }

        private static float[] getSplineVelocityArray() {
            return SplineOverScrollHelper.SPLINE_VELOCITYS;
        }
    }

    /**
     * check child can OverScroll horizontally or vertically
     * they can set OverScrollListener for custom
     *
     * @param hwOverScrollCheckListener HwOverScrollCheckListener
     */
    public void setHwOverScrollCheckListener(HwOverScrollCheckListener hwOverScrollCheckListener) {
        mCheckListener = hwOverScrollCheckListener;
    }

    public HwOverScrollCheckListener getOverScrollCheckListener() {
        return mCheckListener;
    }

    /**
     * when set, touch events are dispatched without OverScroll handling
     *
     * @param isDisallowIntercept flag
     */
    public void setDisallowInterceptTouchEvent(boolean isDisallowIntercept) {
        mDisallowIntercept = isDisallowIntercept;
    }
}
