/*
 * Scales a child view in a CoordinatorLayout from the state of the header with id
 * about_group_notice_container, driven by GroupStoryHeaderBehavior. On each header change it reads
 * the header's consumed offset and maps it to one uniform scale: positive offsets shrink the child
 * from 1.02 toward 1.0 over the helper's scale-down range, zero resets it to 1.02, and negative
 * offsets grow it toward 1.25.
 */
package com.huawei.moments.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.moments.R;
import com.huawei.moments.utils.GroupStoryListAnimationHelper;

/**
 * Story List Background Scale Behavior
 *
 */
public class StoryListBackgroundScaleBehavior extends CoordinatorLayout.Behavior<View> {
    private static final String TAG = "StoryListScaleBehavior";

    public StoryListBackgroundScaleBehavior() { }

    public StoryListBackgroundScaleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
        @NonNull View child, @NonNull View dependency) {
        // Only the notice container view triggers onDependentViewChanged for this child.
        return dependency.getId() == R.id.about_group_notice_container;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent,
        @NonNull View child, @NonNull View dependency) {
        ViewGroup.LayoutParams layoutParams = dependency.getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            // Headers not inside a CoordinatorLayout fall back to the base behavior and leave the
            // scale untouched.
            return super.onDependentViewChanged(parent, child, dependency);
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams)
            .getBehavior();
        // 如果不是 GroupStoryHeaderBehavior, 当成什么都没发生
        if (!(behavior instanceof GroupStoryHeaderBehavior)) {
            return super.onDependentViewChanged(parent, child, dependency);
        }

        GroupStoryHeaderBehavior headerBehavior = (GroupStoryHeaderBehavior) behavior;
        float consumedOffsetAmount = headerBehavior.getConsumedOffsetAmount();
        if (consumedOffsetAmount > 0) {
            // Linear shrink: with consumed offset at half the range the scale is 1.02 - 0.5 * 0.02
            // = 1.01, and at or past the full range Math.max clamps it to 1.0.
            float scaleDownRange = GroupStoryListAnimationHelper.getGroupImageScaleDownRange();
            if (scaleDownRange == 0) {
                // A zero range would divide by zero, so the current scale is kept as it is.
                return true;
            }

            // 最小为 1.000f,默认值 1.020f
            float scale = Math.max(1.02f - consumedOffsetAmount / scaleDownRange * (1.02f - 1f), 1f);
            child.setScaleX(scale);
            child.setScaleY(scale);
        } else if (consumedOffsetAmount == 0) {
            // 初始值
            child.setScaleX(1.02f);
            child.setScaleY(1.02f);
        } else {
            // 最大为 1.250f
            float scaleUpRange = 1.25f - 1.02f;
            // Consumed offset is negative here, so abs gives the pull distance; 288 px of pull
            // reaches the full 0.23 step, e.g. -144 gives 1.02 + 0.115 = 1.135, and beyond -288 it
            // clamps to 1.25.
            float scale = Math.min(
                Math.abs(consumedOffsetAmount / 288.0f * scaleUpRange) + 1.02f, 1.25F);
            child.setScaleY(scale);
            child.setScaleX(scale);
        }
        // True tells CoordinatorLayout the child's appearance changed.
        return true;
    }
}
