/*
 * Turns a horizontal ViewPagerFix into a vertical pager. Each touch event has its x and y swapped
 * before the ViewPager logic sees it and swapped back afterwards, and the page transformer moves
 * each page so horizontal paging shows as vertical. Scrolling can be switched off, and while a
 * bounce animation is reported running, the fling threshold is raised through reflection.
 */
package com.huawei.story.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.ViewPagerFix;

import java.lang.reflect.Field;

/**
 * story view pager
 */
public class VerticalViewPager extends ViewPagerFix {
    /**
     * Animation for vertical view pager
     */
    public static class VerticalPageTransformerAnimate implements PageTransformer {

        private VerticalPageTransformerAnimate() {
        }

        /**
         * responding page transformation after switching animation
         *
         * @param view     view instance
         * @param position page position
         */
        @Override
        public void transformPage(@NonNull View view, float position) {
            // ViewPager offsets pages sideways, so an X translation of width times minus position
            // cancels that and the Y translation places the page vertically. With width 1080,
            // height 1920 and position 1, the next page gets X -1080 and Y 1920, one screen below.
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            view.setTranslationX(pageWidth * -position);
            view.setTranslationY(pageHeight * position);
        }
    }

    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips

    private static final String TAG = "VerticalViewPager";

    private static final int FLING_DISTANCE = 2000;

    private boolean isEnableScroll = true;

    private boolean isBounceAnimRunning = false;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The true flag makes ViewPager draw pages in reverse order, and edge over-scroll glow is
        // turned off.
        setPageTransformer(true, new VerticalPageTransformerAnimate());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void setFlingeDistance(int distance) {
        try {
            // mFlingDistance is a private ViewPager field, so it is written through reflection; if
            // that fails, the error is logged and the previous threshold stays in effect.
            Field flingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
            flingDistance.setAccessible(true);
            flingDistance.set(this, distance);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.error(TAG, "Exception while setting custom mFlingDistance");
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        // This mutates the event in place using pointer 0's coordinates, so a second call restores
        // them.
        ev.setLocation(ev.getY(), ev.getX());
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled, no touch is intercepted here or consumed in onTouchEvent.
        if (!isEnableScroll) {
            return false;
        }
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        // This restores the original coordinates so the event passed on to children is not left
        // swapped.
        swapXY(ev);
        return intercept;
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Runs after the superclass has handled the new size; with no callback set, the change
        // goes unreported.
        if (mCallback != null) {
            mCallback.onSizeChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnableScroll) {
            return false;
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        // The cast applies to the product, so a density of 2.75 gives 68 px.
        int flinedist = (int) (density * MIN_DISTANCE_FOR_FLING);
        // During a bounce animation the threshold rises to 2000 px, so a fling must travel much
        // further to change page.
        if (isBounceAnimRunning) {
            setFlingeDistance(FLING_DISTANCE);
        } else {
            setFlingeDistance(flinedist);
        }
        // As with interception, the event is swapped back afterwards.
        boolean handled = super.onTouchEvent(swapXY(event));
        swapXY(event);
        return handled;
    }

    /**
     * set bounce animation status
     *
     * @param isBounceAnimRunning if animation running
     */
    public void setBounceAnimStatus(boolean isBounceAnimRunning) {
        this.isBounceAnimRunning = isBounceAnimRunning;
    }

    /**
     * set UserScrollable status in vertical view pager
     *
     */
    public void setEnableScroll(boolean isEnableScroll) {
        this.isEnableScroll = isEnableScroll;
    }

    /**
     * Holds at most one listener; each setSizeChangedCallback call replaces it.
     */
    private SizeChangedCallback mCallback;
    /**
     * SizeChangedCallback
     */
    public interface SizeChangedCallback {
        /**
         * onSizeChanged
         */
        void onSizeChanged();
    }
    public void setSizeChangedCallback(SizeChangedCallback callback) {
        mCallback = callback;
    }
}
