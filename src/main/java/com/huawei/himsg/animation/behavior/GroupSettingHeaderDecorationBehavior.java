/*
 * Header decoration behavior for the group setting page, with a panel delta scale of 1.5. It
 * depends on the BehaviorHeaderView sibling. Its scroll-up limit comes from
 * GroupSettingAnimationHelper, the same value the header behavior uses for its snap and fade
 * thresholds.
 */
package com.huawei.himsg.animation.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.R;
import com.huawei.himsg.animation.view.BehaviorHeaderView;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;

/**
 * The behavior of the header decoration view on the group setting page.
 */
public class GroupSettingHeaderDecorationBehavior extends HeaderDecorationBehavior {
    public GroupSettingHeaderDecorationBehavior() {
        this.mDecorationPanelDeltaScale = 1.5f;
    }

    public GroupSettingHeaderDecorationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mDecorationPanelDeltaScale = 1.5f;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // CoordinatorLayout calls this for each sibling pair it checks. A header match therefore
        // refreshes mDecorationView from within the child.
        if (dependency instanceof BehaviorHeaderView) {
            mDecorationView = child.findViewById(R.id.header_decoration);
            return true;
        }
        return false;
    }

    @Override
    public int getDecorationScrollUpLimit() {
        return GroupSettingAnimationHelper.getDecorationScrollUpLimit();
    }
}
