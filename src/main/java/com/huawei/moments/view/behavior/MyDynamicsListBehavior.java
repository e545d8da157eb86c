/*
 * Lays out and scrolls the dynamics list against the my_dynamics_header_view. The scroll range
 * comes from the header view and the minimum header bottom from the helper, matching the clamp in
 * MyDynamicHeaderBehavior. While resolving the dependency, it registers the header's
 * ListHeaderBehavior as the list's touch-finished callback.
 */
package com.huawei.moments.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.animation.behavior.ListHeaderBehavior;
import com.huawei.himsg.animation.behavior.ListScrollBehavior;
import com.huawei.himsg.animation.view.BehaviorHeaderView;
import com.huawei.himsg.recyclerview.HiRecyclerView;
import com.huawei.moments.R;
import com.huawei.moments.utils.MyDynamicAnimationHelper;

import java.util.Optional;

public class MyDynamicsListBehavior extends ListScrollBehavior {
    private static final String TAG = MyDynamicsListBehavior.class.getSimpleName();

    public MyDynamicsListBehavior() {
        super();
    }

    public MyDynamicsListBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int getScrollRange(View child) {
        // A child that is not a BehaviorHeaderView gives a range of 0.
        if (child instanceof BehaviorHeaderView) {
            return ((BehaviorHeaderView) child).getScrollRange();
        }
        return 0;
    }

    @Override
    public int getListHeaderMinBottom() {
        // The same minimum bottom that MyDynamicHeaderBehavior clamps the header to.
        return MyDynamicAnimationHelper.getHeaderMinBottomY();
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child,
            @NonNull View dependency) {
        // Any view with this id counts as a dependency even when its params or behavior are of
        // another type; only the callback wiring is skipped then.
        if (dependency.getId() == R.id.my_dynamics_header_view) {
            ViewGroup.LayoutParams layoutParams = dependency.getLayoutParams();
            if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
                return true;
            }
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams)
                .getBehavior();
            if (!(behavior instanceof ListHeaderBehavior)) {
                return true;
            }
            // Lets the list deliver touch-finished events to the header behavior, whose
            // onTouchFinished starts the snap animation. Nothing is registered if the list is not
            // found.
            HiRecyclerView storyList = child.findViewById(R.id.mt_story_list);
            Optional.ofNullable(storyList).ifPresent(recyclerView -> {
                storyList.setOnTouchFinishedCallback((ListHeaderBehavior) behavior);
                storyList.setTag("behaviorSelf");
            });
            return true;
        }
        return false;
    }
}
