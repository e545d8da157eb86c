/*
 * List behavior for the user story screen that follows a BehaviorHeaderView. It takes its minimum
 * header bottom and an extra fixed header height from GroupSettingAnimationHelper. While deciding
 * dependencies, it also connects the list's nested scroll view to the header's ListHeaderBehavior
 * as that view's touch callback.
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

public class UserStoryListScrollBehavior extends ListScrollBehavior {

    public UserStoryListScrollBehavior() {
        super();
    }

    public UserStoryListScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getListHeaderMinBottom() {
        return GroupSettingAnimationHelper.getHeaderMinBottomY();
    }

    @Override
    public int getScrollRange(View dependency) {
        if (dependency instanceof BehaviorHeaderView) {
            BehaviorHeaderView headerView = (BehaviorHeaderView) dependency;
            // The header's own scroll range plus the fixed header height is taken off the list's
            // measured height; any other dependency gives 0, so the list is measured at the full
            // parent height.
            return headerView.getScrollRange() + GroupSettingAnimationHelper.getUserStoryFixedHeaderHeight();
        }
        return 0;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (dependency instanceof BehaviorHeaderView) {
            final ViewGroup.LayoutParams lp = dependency.getLayoutParams();
            if (lp instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) lp)
                        .getBehavior();
                if (behavior instanceof ListHeaderBehavior) {
                    // Registering here ties the nested scroll view's touch events to the header
                    // behavior; if this is called more than once, the callback is simply set
                    // again.
                    BehaviorNestedScrollView nestedScrollView = child.findViewById(R.id.nested_scroll_view);
                    if (nestedScrollView != null) {
                        nestedScrollView.setNestScrollCallback((ListHeaderBehavior) behavior);
                    }
                }
            }
            // Any BehaviorHeaderView counts as a dependency, even when its behavior is not a
            // ListHeaderBehavior or no nested scroll view is found.
            return true;
        }
        return false;
    }
}
