/*
 * Snaps a horizontal group story list so the chosen item lines up with its leading edge, offset by
 * a start or end margin that depends on layout direction. findSnapView picks the item: the first
 * visible one if at least half of it shows, otherwise the next one. calculateDistanceToFinalSnap
 * then returns the horizontal pixels left to scroll to that item. A single OrientationHelper is
 * created lazily and shared by both paths.
 */
package com.huawei.moments.story.ui.widgets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.moments.R;

/**
 * 群故事左右滑动帮助类
 *
 */
public class GroupSnapHelper extends LinearSnapHelper {
    /**
     * Length of the x/y distance array; only the x entry is ever set.
     */
    private static final int XY_COUNT = 2;
    /**
     * Divisor for the half-width visibility threshold in findStartView.
     */
    private static final int SNAP_PERCENTAGE = 2;
    private static final String TAG = GroupSnapHelper.class.getSimpleName();

    private OrientationHelper mHorizontalHelper;
    private boolean mIsRtl;

    /**
     * 是否rtl
     *
     * @param isRtl 是否rtl
     */
    public GroupSnapHelper(boolean isRtl) {
        mIsRtl = isRtl;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // out[1] stays 0, so vertical scrolling is never snapped.
        int[] out = new int[XY_COUNT];
        LogUtils.i(TAG, "calculateDistanceToFinalSnap");
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        int distance = 0;
        if (mIsRtl) {
            int snapMargin = AppHolder.getInstance().getContext().getResources().getDimensionPixelSize(
                R.dimen.emui_dimens_max_end);
            // In RTL the item's end edge is aligned with the padded end, and then the end margin
            // is added.
            distance = helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding() + snapMargin;
        } else {
            int snapMargin = AppHolder.getInstance().getContext().getResources().getDimensionPixelSize(
                R.dimen.emui_dimens_max_start);
            // Example: an item start of 40, start padding of 16 and margin of 24 give 0, meaning
            // the item is already aligned; a positive value scrolls forward.
            distance = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding() - snapMargin;
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findStartView(layoutManager, getHorizontalHelper(layoutManager));
    }

    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstChild = linearLayoutManager.findFirstVisibleItemPosition();
            int lasChild = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            LogUtils.i(TAG, "firstChild: " + firstChild + " lasChild: " + lasChild
                    + "first complete visible position: " + linearLayoutManager.findFirstCompletelyVisibleItemPosition());
            // Returning null means no snap is made.
            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }
            // Once the last item is fully visible nothing is snapped, so the list can rest at its
            // end without being pulled back.
            if (lasChild == layoutManager.getItemCount() - 1) {
                return null;
            }

            View firstView = layoutManager.findViewByPosition(firstChild);
            if (mIsRtl) {
                // RTL mirror: the first view is kept when its start lies at or before the parent
                // width minus half its width.
                if (helper.getDecoratedStart(firstView) <= linearLayoutManager.getWidth()
                        - helper.getDecoratedMeasurement(firstView) / SNAP_PERCENTAGE) {
                    return firstView;
                } else {
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            } else {
                // With a 200 px wide item, an end at 120 keeps the first view; an end at 80 means
                // less than half is visible, so the next item becomes the target.
                if (helper.getDecoratedEnd(firstView) >= helper.getDecoratedMeasurement(firstView) / SNAP_PERCENTAGE
                    && helper.getDecoratedEnd(firstView) > 0) {
                    return firstView;
                } else {
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        }
        // Layout managers that are not linear fall back to LinearSnapHelper's own choice.
        return super.findSnapView(layoutManager);
    }

    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Built from the first layout manager passed in and reused after that.
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
