/*
 * Lays out the message list vertically with extra controls: smoothScrollToPosition uses a speed
 * that can be changed at runtime, layout passes can be paused, and vertical scrolling can be
 * blocked during a swipe. Index and argument exceptions thrown by layout, and index exceptions
 * thrown by scrolling, are logged and swallowed.
 */
package com.huawei.message.chat.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;

/**
 * 快速滑动布局管理类
 *
 */
public class QuickScrollLayoutManager extends LinearLayoutManager {
    /**
     * 低速滚动速度
     */
    public static final float S_LOW_SPEED = 50F;

    /**
     * 默认滚动速度
     */
    public static final float S_DEFAULT_SPEED = 25F;

    /**
     * 快速滚动速度
     */
    public static final float S_QUICK_SPEED = 20F;

    private static final String TAG = QuickScrollLayoutManager.class.getSimpleName();

    /**
     * Milliseconds to scroll one inch, so a higher value is slower: 20 is quick, 25 is the default
     * and 50 is slow.
     */
    private float mMillisecondsPerInch = S_DEFAULT_SPEED;

    /**
     * 为true时跳过子视图布局
     */
    private boolean isIntercepting;

    /**
     * 为true时不允许将消息上下滑动
     */
    private boolean mIsSwiped;

    public QuickScrollLayoutManager(@NonNull Context context) {
        super(context);
    }

    public static float getMillisecondsPerInch(QuickScrollLayoutManager quickScrollLayoutManager) {
        return quickScrollLayoutManager.mMillisecondsPerInch;
    }

    @Override
    public boolean canScrollVertically() {
        // While a swipe is flagged, scrolling is reported as unavailable, so the list stays still.
        if (mIsSwiped) {
            return false;
        }
        return super.canScrollVertically();
    }

    public void isIntercepting(boolean isIntercepting) {
        this.isIntercepting = isIntercepting;
        // Clearing the flag requests a layout so that passes skipped while it was set are made up.
        if (!isIntercepting) {
            requestLayout();
        }
    }

    public void isSwiped(boolean isSwiped) {
        this.mIsSwiped = isSwiped;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            if (!isIntercepting) {
                super.onLayoutChildren(recycler, state);
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            // The exception ends this layout pass instead of crashing; the next pass lays the
            // children out again.
            LogUtils.error(TAG, "lay out children exception");
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrollVerticallyBy = 0;
        try {
            scrollVerticallyBy = super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // On an exception, 0 is returned, meaning no distance was consumed.
            LogUtils.error(TAG, "scrollVerticallyBy exception");
        }
        return scrollVerticallyBy;
    }

    public void setMillisecondsPerInch(float millisecondsPerInch) {
        mMillisecondsPerInch = millisecondsPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (recyclerView != null) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Falls back to 160 dpi when the metrics are null or report zero density. For
                    // example, 25 ms per inch at 480 dpi gives about 0.052 ms per pixel.
                    float densityDpi = DisplayMetrics.DENSITY_DEFAULT;
                    if (displayMetrics != null && displayMetrics.density != 0) {
                        densityDpi = displayMetrics.densityDpi;
                    }
                    return getMillisecondsPerInch(QuickScrollLayoutManager.this) / densityDpi;
                }

                @Nullable
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The scroll direction comes from LinearLayoutManager's own calculation.
                    return QuickScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
