/*
 * Extends a ViewPager so stories can loop: in circular mode the adapter is expected to hold one
 * fake page at each end, and the public setCurrentItem and getCurrentItem shift by one to hide
 * them. The internal CircularPageChangeListener turns adapter positions into real page indexes for
 * the listener given to setPageChangeListener. On reaching a fake page it jumps without animation
 * to the real page that page copies, deferring the jump until scrolling is idle through the shared
 * mIsFakePageSelected flag. Scrolls run at a fixed duration through a scroller injected by
 * reflection, and taps are routed to a ViewPagerOnTouchListener.
 */
package com.huawei.story.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.ViewPagerFix;

import java.lang.reflect.Field;
import java.util.Optional;

/**
 * Custom viewpager to support circular rendering of user stories
 *
 */
public class HorizontalViewPager extends ViewPagerFix {
    private static final String TAG = HorizontalViewPager.class.getSimpleName();

    /**
     * Quintic ease-out curve (t-1)^5+1: it maps 0 to 0 and 1 to 1, and t = 0.5 gives 1 - 0.03125 =
     * 0.96875, so most of the movement happens early and the page settles slowly.
     */
    private static final Interpolator INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private boolean mIsCircular;

    /**
     * Set when a fake end page is selected mid-scroll; while true, touch interception is off and
     * the jump to the real page waits for the idle scroll state.
     */
    private boolean mIsFakePageSelected;

    private ViewPagerOnTouchListener mOnTouchListener;

    private ViewPager.SimpleOnPageChangeListener mPageChangeListener;

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalViewPager(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // In circular mode real index item sits one adapter position later because of the leading
        // fake page, so item 0 becomes position 1.
        if (isCircular()) {
            super.setCurrentItem(item + 1, smoothScroll);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Same one-position shift as the two-argument form.
        if (isCircular()) {
            super.setCurrentItem(item + 1);
        } else {
            super.setCurrentItem(item);
        }
    }

    private boolean isCircular() {
        return mIsCircular;
    }

    private boolean isFakePageSelected() {
        return mIsFakePageSelected;
    }

    private ViewPagerOnTouchListener getOnTouchListener() {
        return mOnTouchListener;
    }

    private ViewPager.SimpleOnPageChangeListener getPageChangeListener() {
        return mPageChangeListener;
    }

    private void setFakePageSelected(boolean fakePageSelected) {
        mIsFakePageSelected = fakePageSelected;
    }

    private int getAdapterCount() {
        // Yields 0 when no adapter is set.
        return Optional.ofNullable(getAdapter())
                .map(PagerAdapter::getCount)
                .orElse(0);
    }

    private static String getLogTag() {
        return TAG;
    }

    private void init(Context context) {
        detector = new GestureDetector(context, new GestureTap());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setScroller();
        // The outside listener from setPageChangeListener is reached only through this one, so it
        // receives real indexes rather than adapter positions.
        addOnPageChangeListener(new CircularPageChangeListener());
    }

    private void setScroller() {
        // Replaces ViewPager's private mScroller so every page scroll uses FixedSpeedScroller; if
        // the field is missing or cannot be set, the error is logged and the default scroller
        // stays.
        try {
            Field scrollerField;
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Scroller scroller = new FixedSpeedScroller(getContext(), INTERPOLATOR);
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            LogUtils.error(TAG, "Exception while setting custom scroller");
        }
    }

    private GestureDetector detector;

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Answers false for every direction, whatever the current page.
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    public void doSmoothScrollToStart() {
        // Calls the superclass setter to skip the one-position shift and scrolls with animation to
        // the last adapter position; in circular mode that is the fake copy of the first real
        // page, and once scrolling is idle the listener jumps to position 1, the real first page.
        super.setCurrentItem(getAdapterCount() - 1, true);
    }

    @Override
    public int getCurrentItem() {
        // With 3 real pages the adapter count is 5: raw position 0 (fake copy of the last page)
        // returns 5 - 3 = 2, raw 4 (fake copy of the first) returns 0, and raw 2 returns 1.
        if (isCircular()) {
            if (super.getCurrentItem() == 0) {
                return getAdapterCount() - 3;
            } else if (super.getCurrentItem() == getAdapterCount() - 1) {
                return 0;
            }
            return super.getCurrentItem() - 1;
        }
        return super.getCurrentItem();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a fake-page jump is pending the pager does not intercept touches, leaving them to
        // its children until the jump is done.
        if (mIsFakePageSelected) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != detector) {
            // Each event also goes to the gesture detector so single and double taps reach the
            // touch listener, while paging still runs through the superclass.
            detector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setIsCircular(boolean isCircular) {
        this.mIsCircular = isCircular;
    }

    public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener) {
        this.mPageChangeListener = pageChangeListener;
    }

    public void setViewPagerTouchListener(ViewPagerOnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    private static class FixedSpeedScroller extends Scroller {
        private static final int DURATION = 350;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
           super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored; every scroll lasts DURATION milliseconds.
            super.startScroll(startX, startY, dx, dy, DURATION);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, DURATION);
        }
    }

    private class GestureTap extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (getOnTouchListener() != null) {
                getOnTouchListener().onDoubleTap(e);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (getOnTouchListener() != null) {
                getOnTouchListener().onSingleTap(e);
            }
            return true;
        }
    }

    public interface ViewPagerOnTouchListener {
        /**
         * double tap callback
         *
         * @param event MotionEvent
         */
        void onDoubleTap(MotionEvent event);

        /**
         * single tap callback
         *
         * @param event MotionEvent
         */
        void onSingleTap(MotionEvent event);
    }

    private class CircularPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Latest state from onPageScrollStateChanged; it starts at 0, the idle state, so a fake
         * page selected before any scroll is jumped from at once.
         */
        int scrollState;

        /**
         * Adapter position of the previous selection, used to tell a real move onto a fake page
         * from the silent jump off it.
         */
        int oldPosition;

        /* In circular mode the adapter holds one fake page at each end:
         * position 0 duplicates the last real page and the last position
         * duplicates the first real page.
         * When a fake page is reached, jump without animation to the real
         * page it duplicates.
         * */
        private void handleSetCurrentItem(int position) {
            // Fake first page -> last real page, fake last page -> first real page
            int positionStep = 2;
            int lastPageItem = getAdapterCount() - 1;
            // Uses the superclass setter to bypass this class's one-position shift; with adapter
            // count 5, position 0 goes to 3 and position 4 goes to 1.
            if (position == 0) {
                HorizontalViewPager.super.setCurrentItem(getAdapterCount() - positionStep, false);
            } else if (position == lastPageItem) {
                HorizontalViewPager.super.setCurrentItem(1, false);
            } else {
                LogUtils.info(HorizontalViewPager.getLogTag(), "Not a fake story page");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored first so onPageSelected can tell a selection made during a drag or settle
            // from one made at rest.
            scrollState = state;
            if (isCircular()) {
                if (getPageChangeListener() != null) {
                    getPageChangeListener().onPageScrollStateChanged(state);
                }
                if (isFakePageSelected() && state == ViewPagerFix.SCROLL_STATE_IDLE) {
                    // Passes the raw adapter position, since handleSetCurrentItem expects 0 or the
                    // last position rather than a real index.
                    handleSetCurrentItem(HorizontalViewPager.super.getCurrentItem());
                    setFakePageSelected(false);
                }
            } else {
                if (getPageChangeListener() != null) {
                    getPageChangeListener().onPageScrollStateChanged(state);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //not used
        }

        @Override
        public void onPageSelected(int position) {
            if (isCircular()) {
                /* Fake pages sit at both ends of the adapter.
                 * Moving past the last real page lands on the fake copy of the first real page,
                 * moving before the first real page lands on the fake copy of the last real page.
                 * */
                /* Report the real page index to the listener */
                if (getPageChangeListener() != null) {
                    // With count 5, moving from 3 to 4 reports 0, from 1 to 0 reports 2, the jumps
                    // 0 to 3 and 4 to 1 report nothing, and any other move, such as 2 to 3,
                    // reports position - 1 = 2.
                    if (position == getAdapterCount() - 1 && oldPosition == getAdapterCount() - 2) {
                        getPageChangeListener().onPageSelected(0);
                    } else if (position == 0 && oldPosition == 1) {
                        getPageChangeListener().onPageSelected(getAdapterCount() - 3);
                    } else if (oldPosition == 0 && position == (getAdapterCount() - 2)) {
                        // Jump from the fake first page; the page was already reported
                    } else if (oldPosition == (getAdapterCount() - 1) && position == 1) {
                        // Jump from the fake last page; the page was already reported
                    } else {
                        getPageChangeListener().onPageSelected(position - 1);
                    }
                }
                // Stored before handleSetCurrentItem so that its jump, which selects a page again,
                // arrives with the fake position as oldPosition and hits one of the silent
                // branches.
                oldPosition = position;

                if (position == 0 || position == getAdapterCount() - 1) {
                    /* If onPageSelected is called while scrolling, mark fake page selected
                     *and
                     * set to appropriate page when scrolling finishes*/
                    if (scrollState != ViewPagerFix.SCROLL_STATE_IDLE) {
                        setFakePageSelected(true);
                    } else {
                        handleSetCurrentItem(position);
                    }
                }
            } else {
                if (getPageChangeListener() != null) {
                    // Outside circular mode the adapter position is already the real index.
                    getPageChangeListener().onPageSelected(position);
                }
            }
        }
    }
}
