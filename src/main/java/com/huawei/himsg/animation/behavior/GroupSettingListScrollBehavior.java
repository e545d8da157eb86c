/*
 * List behavior linked to the group setting header. When its dependency check finds a header
 * driven by a ListHeaderBehavior, it registers that behavior as the nested-scroll callback of the
 * BehaviorNestedScrollView inside the list. The scroll range and minimum bottom come from
 * GroupSettingAnimationHelper.
 */
package com.huawei.himsg.animation.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.R;
import com.huawei.himsg.animation.view.BehaviorHeaderView;
import com.huawei.himsg.animation.view.BehaviorNestedScrollView;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;

/**
 * List scroll behavior.
 */
public class GroupSettingListScrollBehavior extends ListScrollBehavior {
    public GroupSettingListScrollBehavior() {
    }

    public GroupSettingListScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Returns true for any BehaviorHeaderView, even when the callback cannot be wired. That
        // covers other layout params, a different behavior, or no nested scroll view, and in each
        // case the layout dependency still holds.
        if (dependency instanceof BehaviorHeaderView) {
            ViewGroup.LayoutParams lp = dependency.getLayoutParams();
            if (!(lp instanceof CoordinatorLayout.LayoutParams)) {
                return true;
            }
            CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
            if (!(behavior instanceof ListHeaderBehavior)) {
                return true;
            }

            BehaviorNestedScrollView nestedScrollView = child.findViewById(R.id.nested_scroll_view);
            if (nestedScrollView == null) {
                return true;
            }

            nestedScrollView.setNestScrollCallback((ListHeaderBehavior) behavior);
            return true;
        }
        return false;
    }

    /**
     * The header's own scroll range plus the fixed header height: 300 plus 56 gives 356. Any other
     * view gives 0.
     */
    @Override
    public int getScrollRange(View v) {
        if (v instanceof BehaviorHeaderView) {
            return ((BehaviorHeaderView) v).getScrollRange()
                    + GroupSettingAnimationHelper.getFixedHeaderHeight();
        }
        return 0;
    }

    /**
     * The same minimum bottom the header behavior clamps to in handleScrollUp and snaps to in
     * animateToTop.
     */
    @Override
    public int getListHeaderMinBottom() {
        return GroupSettingAnimationHelper.getHeaderMinBottomY();
    }
}
