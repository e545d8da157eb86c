/*
 * Binds the header decoration in the group notice screen to the notice container and sets how far
 * the decoration may scroll up. The limit is the group info scroll limit reduced by a fixed
 * dimension resource, so the decoration stops that many pixels earlier.
 */
package com.huawei.moments.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.animation.behavior.HeaderDecorationBehavior;
import com.huawei.moments.R;
import com.huawei.moments.utils.GroupStoryListAnimationHelper;

/**
 * Custom header decoration behavior
 *
 */
public class GroupHeaderDecorationBehavior extends HeaderDecorationBehavior {
    public GroupHeaderDecorationBehavior() {
    }

    public GroupHeaderDecorationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDecorationScrollUpLimit() {
        // the upLimit will be ( groupMomentInfoScroll - scrollOffsetUpLimit )
        return GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit() - AppHolder
                .getInstance().getContext().getResources().getDimensionPixelSize(
                        R.dimen.mt_story_group_decoration_scroll_offset);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child,
            @NonNull View dependency) {
        // Each time the container is checked as a dependency, the decoration view is looked up
        // again inside child, so the stored reference follows the current child layout.
        if (dependency.getId() == R.id.about_group_notice_container) {
            mDecorationView = child.findViewById(R.id.about_group_notice_header_decoration);
            return true;
        }
        return false;
    }
}
