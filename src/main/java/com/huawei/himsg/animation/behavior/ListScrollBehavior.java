/*
 * Base behavior for a list that sits under a header. The list is measured shorter than the parent
 * by the header's scroll range, laid out starting at the header's bottom, and moved whenever the
 * header moves so that its top stays on the header's bottom. Subclasses supply getScrollRange and
 * getListHeaderMinBottom. Only the first entry from CoordinatorLayout.getDependencies is used as
 * the header, and moves are followed only when that header's behavior is a ListHeaderBehavior.
 */
package com.huawei.himsg.animation.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

public abstract class ListScrollBehavior extends CoordinatorLayout.Behavior<View> {
    public ListScrollBehavior() {
        super();
    }

    public ListScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent,
            @NonNull View child, @NonNull View dependency) {
        final ViewGroup.LayoutParams lp = dependency.getLayoutParams();
        if (!(lp instanceof CoordinatorLayout.LayoutParams)) {
            return super.onDependentViewChanged(parent, child, dependency);
        }

        final CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
        if (!(behavior instanceof ListHeaderBehavior)) {
            return super.onDependentViewChanged(parent, child, dependency);
        }
        // Example: a header bottom of 500 and a list top of 520 give -20, lifting the list so its
        // top meets the header.
        int translationY = dependency.getBottom() - child.getTop();
        child.offsetTopAndBottom(translationY);
        return true;
    }

    /**
     * list header min bottom
     *
     * @return min
     */
    public abstract int getListHeaderMinBottom();

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        List<View> dependencies = parent.getDependencies(child);
        View dependency = null;
        if (dependencies != null && !dependencies.isEmpty()) {
            dependency = dependencies.get(0);
        }
        // Without a dependency, or with layout params that are not CoordinatorLayout's, the
        // default layout is used.
        if (dependency == null) {
            return super.onLayoutChild(parent, child, layoutDirection);
        }
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (!(lp instanceof CoordinatorLayout.LayoutParams)) {
            return super.onLayoutChild(parent, child, layoutDirection);
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) lp;
        Rect dependencyRect = new Rect();
        // The bottom is pushed down by the gap between the header's bottom and its minimum bottom,
        // so the list keeps its full height below the header. With parent height 2000, no padding
        // or margins, header bottom 600 and minimum 200, the list gets top 600 and bottom 2400, so
        // once the header collapses to 200 the list ends at 2000.
        dependencyRect.set(
                parent.getPaddingLeft() + layoutParams.leftMargin,
                dependency.getBottom() + layoutParams.topMargin,
                parent.getWidth() - parent.getPaddingRight() - layoutParams.rightMargin,
                parent.getHeight()
                        - parent.getPaddingBottom()
                        - layoutParams.bottomMargin + dependency.getBottom() - getListHeaderMinBottom());
        child.layout(dependencyRect.left, dependencyRect.top, dependencyRect.right, dependencyRect.bottom);
        return true;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec,
            int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        List<View> dependencies = parent.getDependencies(child);
        View dependency = null;
        if (dependencies != null && !dependencies.isEmpty()) {
            dependency = dependencies.get(0);
        }
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (dependency == null) {
            return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec,
                    heightUsed);
        }
        int scrollRange = getScrollRange(dependency);
        // The list's height is the parent height minus the header's scroll range; for example,
        // 2000 with a range of 200 gives 1800.
        int desiredHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec) - scrollRange;
        // MATCH_PARENT gets exactly that height; any other height may be at most that.
        int childHeightMode = (lp.height == CoordinatorLayout.LayoutParams.MATCH_PARENT)
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        // Measuring through the CoordinatorLayout applies its usual margin and widthUsed handling
        // to the reduced height spec.
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(desiredHeight, childHeightMode), heightUsed);
        return true;
    }

    /**
     * get layout scroll range
     *
     * @param dependency the header view the list depends on
     * @return scroll range
     */
    public abstract int getScrollRange(View dependency);
}
