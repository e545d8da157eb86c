/*
 * Scrolls the story detail list against the about_group_notice_container. It takes the scroll
 * range from the header view, or from a fixed dimension in multi-window mode, and the minimum
 * header bottom from GroupStoryListAnimationHelper. When the dependency's behavior is a
 * GroupStoryHeaderBehavior, that behavior is registered as the list's touch-finished callback.
 */
package com.huawei.moments.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.animation.behavior.ListScrollBehavior;
import com.huawei.himsg.animation.view.BehaviorHeaderView;
import com.huawei.himsg.recyclerview.HiRecyclerView;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;
import com.huawei.moments.utils.GroupStoryListAnimationHelper;

import java.util.Optional;

/**
 * Scroll behavior of story detail list bar
 *
 */
public class StoryDetailListScrollBehavior extends ListScrollBehavior {
    private static final String TAG = StoryDetailListScrollBehavior.class.getSimpleName();

    public StoryDetailListScrollBehavior() {
        super();
    }

    public StoryDetailListScrollBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int getScrollRange(View child) {
        // In multi-window mode, the download bar height replaces the header's own range. Otherwise
        // a BehaviorHeaderView supplies it, and any other child gives 0.
        if (child.getContext() != null && UiUtils.isInMultiWindowMode(child.getContext())) {
            return child.getContext().getResources()
                .getDimensionPixelSize(R.dimen.download_bar_height);
        } else {
            if (child instanceof BehaviorHeaderView) {
                return ((BehaviorHeaderView) child).getScrollRange();
            }
        }

        return 0;
    }

    @Override
    public int getListHeaderMinBottom() {
        // The header's lower bound comes from the group story helper rather than from the list
        // itself.
        return GroupStoryListAnimationHelper.getListHeaderMinBottom();
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child,
        @NonNull View dependency) {
        if (dependency.getId() == R.id.about_group_notice_container) {
            ViewGroup.LayoutParams layoutParams = dependency.getLayoutParams();
            // These early returns give true, the same result as the final check for this id; they
            // only skip the callback wiring.
            if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
                return true;
            }
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
            if (!(behavior instanceof GroupStoryHeaderBehavior)) {
                return true;
            }
            // The list may be absent, in which case no callback is registered.
            HiRecyclerView storyList = child.findViewById(R.id.mt_story_list);
            Optional.ofNullable(storyList).ifPresent(
                recyclerView ->
                    storyList.setOnTouchFinishedCallback((GroupStoryHeaderBehavior) behavior));
        }
        // Only the notice container counts as a dependency; every other view returns false.
        return dependency.getId() == R.id.about_group_notice_container;
    }
}
