/*
 * Moves a header decoration view up as the list header scrolls, reading the header's consumed
 * offset from its ListHeaderBehavior each time the dependency changes. Up to the limit from
 * getDecorationScrollUpLimit, the decoration follows the header one to one; past it, the extra
 * distance is multiplied by mDecorationPanelDeltaScale. mOffsetAmount holds the shift currently
 * applied, so onLayoutChild can reapply it after a layout pass.
 */
package com.huawei.himsg.animation.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class HeaderDecorationBehavior extends CoordinatorLayout.Behavior<View> {
    private static final String TAG = "StoryListHeaderDecorationBehavior";
    /**
     * Multiplier for scrolling beyond the limit; with the default 2, each pixel past the limit
     * moves the decoration two.
     */
    protected float mDecorationPanelDeltaScale = 2f;
    protected View mDecorationView;
    /**
     * Upward shift now applied to the child, kept equal to the last effective scroll value.
     */
    protected int mOffsetAmount;

    public HeaderDecorationBehavior() {
        super();
    }

    public HeaderDecorationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child,
            @NonNull View dependency) {
        final ViewGroup.LayoutParams lp = dependency.getLayoutParams();
        if (mDecorationView == null || !(lp instanceof CoordinatorLayout.LayoutParams)) {
            return super.onDependentViewChanged(parent, child, dependency);
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
        if (!(behavior instanceof ListHeaderBehavior)) {
            return super.onDependentViewChanged(parent, child, dependency);
        }
        ListHeaderBehavior listHeaderBehavior = (ListHeaderBehavior) behavior;
        int consumedOffsetAmount = listHeaderBehavior.getConsumedOffsetAmount();
        // A header back at rest puts the decoration's top at 0 and clears the stored shift.
        if (consumedOffsetAmount == 0) {
            child.offsetTopAndBottom(-child.getTop());
            mOffsetAmount = 0;
            return true;
        }
        handleScroll(child, consumedOffsetAmount);
        return true;
    }

    /**
     * get decoration view scroll up limit
     *
     * @return decoration limit
     */
    public abstract int getDecorationScrollUpLimit();

    private void handleScroll(@NonNull View child, int scrollY) {
        int panelScrollLimit = getDecorationScrollUpLimit();
        int offsetAmount;
        // Example: limit 100, scale 2 and scrollY 130 give 30 extra, doubled to 60, so the target
        // is 160; with mOffsetAmount 150 the child moves by -10 and mOffsetAmount becomes 160.
        if (scrollY >= panelScrollLimit) {
            int exceedOffsetAmount = scrollY - panelScrollLimit;
            scrollY = (int) (exceedOffsetAmount * mDecorationPanelDeltaScale) + panelScrollLimit;
            offsetAmount = mOffsetAmount;
        } else {
            offsetAmount = mOffsetAmount;
        }
        child.offsetTopAndBottom(offsetAmount - scrollY);
        // This leaves mOffsetAmount equal to the target scrollY, which onLayoutChild reuses.
        mOffsetAmount += scrollY - offsetAmount;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // Lays the child out raised by the stored shift, so a relayout keeps the scrolled
        // position.
        child.layout(
                0,
                -mOffsetAmount,
                child.getMeasuredWidth(),
                child.getMeasuredHeight() - mOffsetAmount);
        return true;
    }
}
