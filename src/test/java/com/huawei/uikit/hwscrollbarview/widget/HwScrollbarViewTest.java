package com.huawei.uikit.hwscrollbarview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The scroll bar as a screen binds it (HwScrollbarHelper.bindScrollView): the bar takes the
 * scroll view's scrolling, shows while it moves and hides when idle; dragging its thumb scrolls
 * the view by the content distance the thumb stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class HwScrollbarViewTest {
    private static final int VIEW_HEIGHT = 1000;

    private ScrollView mScrollView;

    private HwScrollbarView mBar;

    private void bind(int contentHeight) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        mScrollView = new ScrollView(activity);
        View content = new View(activity);
        // A scroll view measures its child without a height limit: the child's minimum is its height.
        content.setMinimumHeight(contentHeight);
        mScrollView.addView(content, new FrameLayout.LayoutParams(100, contentHeight));
        root.addView(mScrollView, new FrameLayout.LayoutParams(400, VIEW_HEIGHT));
        mBar = new HwScrollbarView(activity);
        root.addView(mBar, new FrameLayout.LayoutParams(20, VIEW_HEIGHT));
        activity.setContentView(root);
        assertTrue(HwScrollbarHelper.bindScrollView(mScrollView, mBar));
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, VIEW_HEIGHT);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        try {
            return mBar.dispatchTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    @Test
    public void draggingTheThumbScrollsTheViewAndTheBarHidesWhenIdle() {
        bind(4 * VIEW_HEIGHT);

        // The thumb is a quarter of the track (250 px) at the top; 100 px of drag stand for
        // 100 * (4000 - 1000) / (1000 - 250) = 400 px of content.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 10));
        touch(MotionEvent.ACTION_MOVE, 110);
        touch(MotionEvent.ACTION_UP, 110);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(400, mScrollView.getScrollY());
        assertEquals(1.0f, mBar.getAlpha(), 0.0f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.0f, mBar.getAlpha(), 0.0f);

        // Scrolling the view shows the bar again; at the bottom the thumb has left the top.
        mScrollView.scrollTo(0, 3 * VIEW_HEIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0f, mBar.getAlpha(), 0.0f);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10));
        assertTrue(touch(MotionEvent.ACTION_DOWN, VIEW_HEIGHT - 10));
    }

    @Test
    public void contentThatFitsGivesNoThumbToDrag() {
        bind(VIEW_HEIGHT / 2);

        assertFalse(touch(MotionEvent.ACTION_DOWN, 10));
        assertEquals(0, mScrollView.getScrollY());
    }
}
