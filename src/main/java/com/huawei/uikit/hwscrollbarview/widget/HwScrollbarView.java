/*
 * Draws a rounded thumb beside a bound list, recycler or scroll view and lets the user drag it to
 * scroll that view. setScrollableView binds the view and picks a fast-scroll listener and an
 * over-scroll proxy by its type. The three getScrollableView… getters give range, extent and
 * offset in one shared unit, which updateThumb turns into mThumbRect. onDraw paints that rect and
 * onTouchEvent hit-tests it. Nothing draws and touches pass through until setScrollable turns
 * mIsScrollable on. Each onScrollChanged call shows the bar, queues mUpdateRunnable and, with
 * auto-hide on and no drag running, restarts the fade timer.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * The scroll bar view: a thumb beside a bound list, recycler or scroll view that follows its
 * scrolling, shrinks while the view is over-scrolled, and can be dragged to scroll the view fast.
 */
public class HwScrollbarView extends android.view.View {
    /**
     * Time from the last scroll change to the fade-out; the timer is cancelled and restarted on
     * each change and is not scheduled while a drag runs.
     */
    private static final long AUTO_HIDE_DELAY_MS = 1500L;

    /**
     * A list view gives no pixel range, so each row counts as 100 units and fractions of a row add
     * partial units.
     */
    private static final int LIST_ITEM_UNIT = 100;

    /**
     * Converted with the screen density in getThumbMinLength; while the view is over-scrolled,
     * half of it is the floor.
     */
    private static final int THUMB_MIN_LENGTH_DP = 40;

    private static final int THUMB_WIDTH_DP = 4;

    private static final int THUMB_COLOR = 0x4D000000;

    private static final float MS_PER_SECOND = 1000.0f;

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stays empty when the content fits or the bar has no height, so onDraw skips it and a drag
     * cannot start on it.
     */
    private final RectF mThumbRect = new RectF();

    private final Runnable mUpdateRunnable = new ScrollbarUpdateRunnable(this);

    /**
     * Fades the bar out; onScrollChanged cancels this animation and resets the alpha to 1 before
     * moving the thumb.
     */
    private final Runnable mHideRunnable = () -> animate().alpha(0.0f).start();

    private final View.OnTouchListener mScrollableViewTouchListener = new ScrollbarTouchListener(this);

    /**
     * Null while unbound: the getters then return 0, onScrollChanged does nothing and onTouchEvent
     * declines touches.
     */
    private View mScrollableView;

    private OnFastScrollListener mFastScrollListener;

    /**
     * Both this and mFastScrollListener are null for a view of any other type, so dragging does
     * nothing and over-scroll is ignored.
     */
    private HwOverScrollProxy mOverScrollProxy;

    private boolean mIsAutoHide;

    /**
     * False until setScrollable changes it; while false the thumb is neither drawn nor draggable.
     */
    private boolean mIsScrollable;

    private boolean mIsDragging;

    /**
     * This and mLastTouchTime advance only when a drag step moves the content, so tiny finger
     * moves add up instead of being lost.
     */
    private float mLastTouchY;

    private long mLastTouchTime;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbPaint.setColor(THUMB_COLOR);
    }

    /**
     * A wrap_content bar is as wide as its thumb: a plain View takes all the width its parent offers,
     * and the thumb, drawn across the bar's width, then covered the list it lies over.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(THUMB_WIDTH_DP * getResources().getDisplayMetrics().density) + getPaddingLeft()
            + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
            getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Told when the thumb is dragged, to scroll the bound view by the given distance.
     */
    public interface OnFastScrollListener {
        /**
         * The thumb moved.
         *
         * @param dX horizontal distance in the view's content
         * @param dY vertical distance in the view's content
         * @param velocity speed of the drag in pixels a second
         */
        void onFastScrollChanged(int dX, int dY, float velocity);
    }

    /**
     * Binds the bar to a scrollable view: the thumb then follows it and dragging scrolls it.
     *
     * @param view a list, recycler or scroll view
     * @param needAutoHide hide the bar while the view does not scroll
     */
    public void setScrollableView(View view, boolean needAutoHide) {
        mScrollableView = view;
        mIsAutoHide = needAutoHide;
        if (view instanceof AbsListView) {
            mFastScrollListener = new FastScrollListener((AbsListView) view);
            mOverScrollProxy = new AbsListOverScrollProxy((AbsListView) view);
        } else if (view instanceof RecyclerView) {
            mFastScrollListener = new RecyclerViewFastScrollListener((RecyclerView) view);
            mOverScrollProxy = new RecyclerViewOverScrollProxy((RecyclerView) view);
            if (view instanceof HwRecyclerView) {
                ((HwRecyclerView) view).addOverScrollListener(new ScrollbarOverScrollListener(this));
            }
        } else if (view instanceof ScrollView) {
            mFastScrollListener = new ScrollViewFastScrollListener((ScrollView) view);
            mOverScrollProxy = new ScrollViewOverScrollProxy((ScrollView) view);
        } else {
            mFastScrollListener = null;
            mOverScrollProxy = null;
        }
        if (view != null) {
            // Turns off the view's own vertical scroll bar so only this thumb shows.
            view.setVerticalScrollBarEnabled(false);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollbarLayoutListener(this));
        }
        // Shows the bar once and queues a thumb update, so the thumb reflects the newly bound view
        // at once.
        onScrollChanged();
    }

    /**
     * The bound view scrolled: shows the bar and moves the thumb.
     */
    public void onScrollChanged() {
        if (mScrollableView == null) {
            return;
        }
        removeCallbacks(mHideRunnable);
        animate().cancel();
        setAlpha(1.0f);
        // Removing before posting leaves a single queued update however many scroll events arrive
        // before it runs.
        removeCallbacks(mUpdateRunnable);
        post(mUpdateRunnable);
        // During a drag no fade is scheduled; ACTION_UP calls this method again, which starts the
        // timer.
        if (mIsAutoHide && !mIsDragging) {
            postDelayed(mHideRunnable, AUTO_HIDE_DELAY_MS);
        }
    }

    /**
     * Passes a touch of the bound view to the bar (the view's own touch listener calls this).
     *
     * @param hostView the bound view
     * @param ev the touch
     */
    public void onScrollableViewTouchEvent(View hostView, MotionEvent ev) {
        mScrollableViewTouchListener.onTouch(hostView, ev);
    }

    /**
     * Whole height of the bound view's content, in the units of its extent and offset.
     *
     * @return the range
     */
    public int getScrollableViewVerticalScrollRange() {
        if (mScrollableView instanceof RecyclerView) {
            return ((RecyclerView) mScrollableView).computeVerticalScrollRange();
        }
        if (mScrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) mScrollableView;
            View child = scrollView.getChildAt(0);
            int contentHeight = child == null ? 0 : child.getHeight();
            // Example: a 3000 px child with 20 px top and bottom padding gives a range of 3040.
            return contentHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }
        if (mScrollableView instanceof AbsListView) {
            return ((AbsListView) mScrollableView).getCount() * LIST_ITEM_UNIT;
        }
        return 0;
    }

    /**
     * Height of the part of the bound view's content that shows.
     *
     * @return the extent
     */
    public int getScrollableViewVerticalScrollExtent() {
        if (mScrollableView instanceof RecyclerView) {
            return ((RecyclerView) mScrollableView).computeVerticalScrollExtent();
        }
        if (mScrollableView instanceof ScrollView) {
            return mScrollableView.getHeight();
        }
        if (mScrollableView instanceof AbsListView) {
            AbsListView listView = (AbsListView) mScrollableView;
            int count = listView.getChildCount();
            if (count == 0) {
                return 0;
            }
            // Each visible row first counts as a whole 100 units; the parts of the first and last
            // rows outside the list are then taken off.
            int extent = count * LIST_ITEM_UNIT;
            View first = listView.getChildAt(0);
            if (first.getHeight() > 0) {
                // getTop() is negative when the first row is partly scrolled off. Example: top
                // −30, height 60 adds −50 units; the height check avoids division by zero.
                extent += first.getTop() * LIST_ITEM_UNIT / first.getHeight();
            }
            View last = listView.getChildAt(count - 1);
            if (last.getHeight() > 0) {
                // Example: last row bottom 1030 in a 1000 px list, height 60, subtracts 50; five
                // rows thus give 500 − 50 − 50 = 400.
                extent -= (last.getBottom() - listView.getHeight()) * LIST_ITEM_UNIT / last.getHeight();
            }
            return extent;
        }
        return 0;
    }

    /**
     * How far the bound view's content is scrolled.
     *
     * @return the offset
     */
    public int getScrollableViewVerticalScrollOffset() {
        if (mScrollableView instanceof RecyclerView) {
            return ((RecyclerView) mScrollableView).computeVerticalScrollOffset();
        }
        if (mScrollableView instanceof ScrollView) {
            return mScrollableView.getScrollY();
        }
        if (mScrollableView instanceof AbsListView) {
            AbsListView listView = (AbsListView) mScrollableView;
            if (listView.getChildCount() == 0) {
                return 0;
            }
            View first = listView.getChildAt(0);
            int offset = listView.getFirstVisiblePosition() * LIST_ITEM_UNIT;
            if (first.getHeight() > 0) {
                // Example: first visible position 10, top −30, height 60 gives 1000 + 50 = 1050
                // units.
                offset -= first.getTop() * LIST_ITEM_UNIT / first.getHeight();
            }
            // A first row below the top edge would make the offset negative.
            return Math.max(offset, 0);
        }
        return 0;
    }

    static void setScrollable(HwScrollbarView scrollbarView, boolean isScrollable) {
        // Redraws only when the flag really changes.
        if (scrollbarView.mIsScrollable != isScrollable) {
            scrollbarView.mIsScrollable = isScrollable;
            refresh(scrollbarView);
        }
    }

    static boolean isDragging(HwScrollbarView scrollbarView) {
        return scrollbarView.mIsDragging;
    }

    static void handleScrollableViewTouch(HwScrollbarView scrollbarView, MotionEvent event) {
        // Only a finger going down shows the bar; other actions and a null event are ignored.
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scrollbarView.onScrollChanged();
        }
    }

    static void refresh(HwScrollbarView scrollbarView) {
        scrollbarView.updateThumb();
        scrollbarView.invalidate();
    }

    private float getThumbMinLength() {
        return THUMB_MIN_LENGTH_DP * getResources().getDisplayMetrics().density;
    }

    private void updateThumb() {
        int range = getScrollableViewVerticalScrollRange();
        int extent = getScrollableViewVerticalScrollExtent();
        int trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The content fits or there is no room: the empty rect hides the thumb.
        if (range <= extent || range <= 0 || trackHeight <= 0) {
            mThumbRect.setEmpty();
            return;
        }
        // The thumb's share of the track equals the visible share of the content. Example: track
        // 1000, extent 400, range 5000 gives 80 px, raised to 120 px when density 3 makes the
        // minimum 120.
        float thumbLength = Math.max(getThumbMinLength(), (float) trackHeight * extent / range);
        int overScroll = 0;
        if (mOverScrollProxy != null && mOverScrollProxy.isOverScroll()) {
            overScroll = mOverScrollProxy.getOverScrollOffset();
            // The farther the view is over-scrolled, the shorter the thumb, but never below half
            // the minimum length.
            thumbLength = Math.max(thumbLength - Math.abs(overScroll), getThumbMinLength() / 2);
        }
        thumbLength = Math.min(thumbLength, trackHeight);
        // The denominator is positive because range > extent was checked above.
        float ratio = (float) getScrollableViewVerticalScrollOffset() / (range - extent);
        // A negative over-scroll pins the thumb to the top, a positive one to the bottom.
        if (overScroll < 0) {
            ratio = 0.0f;
        } else if (overScroll > 0) {
            ratio = 1.0f;
        }
        ratio = Math.max(0.0f, Math.min(1.0f, ratio));
        // Example: track 1000, thumb 120, ratio 0.5 puts the top 440 px below the top padding.
        float top = getPaddingTop() + (trackHeight - thumbLength) * ratio;
        mThumbRect.set(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + thumbLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsScrollable || mThumbRect.isEmpty()) {
            return;
        }
        // A radius of half the width gives round ends.
        float radius = mThumbRect.width() / 2;
        canvas.drawRoundRect(mThumbRect, radius, radius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsScrollable || mScrollableView == null) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press within the thumb's vertical span starts a drag; returning false
                // gives up the rest of the gesture.
                if (y < mThumbRect.top || y > mThumbRect.bottom) {
                    return false;
                }
                mIsDragging = true;
                mLastTouchY = y;
                mLastTouchTime = SystemClock.uptimeMillis();
                removeCallbacks(mHideRunnable);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    dragThumb(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the drag and calling onScrollChanged restarts the fade timer.
                mIsDragging = false;
                onScrollChanged();
                return true;
            default:
                return true;
        }
    }

    private void dragThumb(float y) {
        int range = getScrollableViewVerticalScrollRange();
        int extent = getScrollableViewVerticalScrollExtent();
        // The distance the thumb can travel: track height minus thumb height.
        float track = getHeight() - getPaddingTop() - getPaddingBottom() - mThumbRect.height();
        if (track <= 0 || mFastScrollListener == null) {
            return;
        }
        float moved = y - mLastTouchY;
        // Maps thumb travel to content travel. Example: range 5000, extent 400, track 880, moved
        // 22 gives 22 × 4600 / 880 = 115.
        int contentDy = (int) (moved * (range - extent) / track);
        if (mScrollableView instanceof AbsListView && mScrollableView.getHeight() > 0) {
            // list ranges count rows, not pixels
            AbsListView listView = (AbsListView) mScrollableView;
            View first = listView.getChildAt(0);
            int rowHeight = first == null ? 0 : first.getHeight();
            // Converts list units to pixels with the first visible row's height: 115 units with 60
            // px rows gives 69 px.
            contentDy = contentDy * rowHeight / LIST_ITEM_UNIT;
        }
        long now = SystemClock.uptimeMillis();
        // At least 1 ms, so the velocity never divides by zero.
        long elapsed = Math.max(1L, now - mLastTouchTime);
        // Pixels per second; example: 69 px over 16 ms gives 4312.5.
        float velocity = contentDy * MS_PER_SECOND / elapsed;
        if (contentDy != 0) {
            mLastTouchY = y;
            mLastTouchTime = now;
            // The bar scrolls only vertically, so dX is always 0.
            mFastScrollListener.onFastScrollChanged(0, contentDy, velocity);
        }
    }
}
