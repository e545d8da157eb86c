/*
 * Moves a child view up and down in step with the header at about_group_notice_container, which is
 * driven by GroupStoryHeaderBehavior, and keeps in mOffsetAmount how far the child has been pushed
 * up. On each header change it reads the header's consumed offset and its latest delta: up deltas
 * move the child up until the helper's scroll-up limit, down deltas move it back, and a zero
 * consumed offset puts it back where it started. onLayoutChild applies the stored offset again on
 * every layout pass so the position is not lost. The inner group_moment_info view is shrunk toward
 * 0.7 as the offset nears the limit.
 */
package com.huawei.moments.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.animation.behavior.ListHeaderBehavior;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;
import com.huawei.moments.utils.GroupStoryListAnimationHelper;

/**
 * Story List Offset Behavior
 *
 */
public class StoryListOffsetBehavior extends CoordinatorLayout.Behavior<View> {
    private static final String TAG = "StoryListOffsetBehavior";
    /**
     * Found in layoutDependsOn; while it is null the group-info scaling is skipped.
     */
    private View mGroupMomentInfoView;

    /**
     * Positive means the child sits that many pixels above its laid-out position, since every move
     * applies offsetTopAndBottom(-delta).
     */
    private int mOffsetAmount;

    public StoryListOffsetBehavior() { }

    public StoryListOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOffsetAmount() {
        return mOffsetAmount;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
        @NonNull View child, @NonNull View dependency) {
        if (dependency.getId() == R.id.about_group_notice_container) {
            // The lookup is done again each time the header is checked, so it follows the current
            // child content.
            mGroupMomentInfoView = child.findViewById(R.id.group_moment_info);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles a positive delta. Example with limit 100 and offset 80: delta 10 gives 90, under the
     * limit, so the child moves up 10; delta 30 would give 110, so only diff = 100 - 80 = 20 is
     * applied and the offset is pinned at 100.
     */
    private void handleHeaderScrollUp(@NonNull View child, int nestScrollLimit, int deltaY) {
        // 手指上滑
        if (mOffsetAmount + deltaY < GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit()) {
            // 控件顶时，Moments 条目可上滑
            mOffsetAmount += deltaY;
            child.offsetTopAndBottom(-deltaY);
        } else {
            // 将超出的滚动量减去
            int diff = nestScrollLimit - mOffsetAmount;
            mOffsetAmount = GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit();
            // Moments 条目不可以再上滑，只移动到上限
            child.offsetTopAndBottom(-diff);
        }
    }

    /**
     * Handles a negative delta, with the header's consumed offset. For consumed in [0, limit) the
     * delta is applied after trimming: limit 100, consumed 90, delta -20 gives offset 110, so
     * delta becomes -20 - (100 - 110) = -10 and the child moves down 10. A consumed offset at or
     * above the limit moves nothing, and a negative one applies the whole delta.
     */
    private void handleHeaderScrollDown(@NonNull View child, int consumedOffset, int deltaY) {
        // 手指下滑
        if (consumedOffset >= 0
            && consumedOffset < GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit()) {
            // 可以接收滚动的条件：嵌套滚动没有滚到底，并且滚动偏移满足滚动条件
            int offset = consumedOffset - deltaY;
            if (offset > GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit()) {
                deltaY = deltaY - (GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit() - offset);
            }
            mOffsetAmount += deltaY;
            child.offsetTopAndBottom(-deltaY);
        } else if (consumedOffset < 0) {
            // deltaY 值全部向下滚动
            mOffsetAmount += deltaY;
            child.offsetTopAndBottom(-deltaY);
        }
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent,
        @NonNull View child, @NonNull View dependency) {
        // 非 CoordinatorLayout 直接返回 false
        ViewGroup.LayoutParams layoutParams = dependency.getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            // False reports that the child did not change.
            return false;
        }

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams)
            .getBehavior();
        // 如果不是 GroupStoryHeaderBehavior, 当成什么都没发生
        if (!(behavior instanceof GroupStoryHeaderBehavior)) {
            return false;
        }

        // nestScrollLimit 限制向上移动的最大高度
        int nestScrollLimit = GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit();
        // The consumed offset and the per-event delta are both read through the ListHeaderBehavior
        // type.
        ListHeaderBehavior headerBehavior = (GroupStoryHeaderBehavior) behavior;
        int consumedOffset = headerBehavior.getConsumedOffsetAmount();
        int deltaY = headerBehavior.getOffset();
        // 如果嵌套滚动还没有发生，群头像、群名称，可以随GroupMoment滚动
        if (consumedOffset == 0) {
            // Moving down by the stored amount undoes every earlier upward move, e.g. an offset of
            // 40 moves the child 40 px down, and the reset keeps later deltas counting from zero.
            child.offsetTopAndBottom(mOffsetAmount);
            mOffsetAmount = 0;
            return true;
        }

        if (deltaY > 0) {
            // 手指上滑
            handleHeaderScrollUp(child, nestScrollLimit, deltaY);
        } else if (deltaY < 0) {
            // 手指下滑
            handleHeaderScrollDown(child, consumedOffset, deltaY);
        } else {
            LogUtils.info(TAG, "header offset zero. do nothing");
        }

        // 动态缩放群名称和群人数大小
        scaleGroupNameInfoIfNeeded();
        return true;
    }

    /**
     * Maps the offset ratio to a scale in [0.7, 1.0] through the UiUtils arithmetic helpers:
     * offset 50 with limit 100 gives 1.0 - 0.5 * 0.3 = 0.85, and at the limit it is 0.7. With a
     * zero limit and a positive offset the scale is left alone.
     */
    private void scaleGroupNameInfoIfNeeded() {
        if (mGroupMomentInfoView == null) {
            return;
        }

        int nestScrollLimit = GroupStoryListAnimationHelper.getGroupMomentInfoScrollUpLimit();
        // 只有往上拉动才会缩放
        if (mOffsetAmount > 0 && nestScrollLimit != 0) {
            // 拉动距离的比例
            float scale = UiUtils.getDivideValue(mOffsetAmount, nestScrollLimit);
            // 最小缩放比例值
            float minScaleFactor = 0.7f;
            // 最大缩放比例值
            float maxScaleFactor = 1.0f;
            // 当前缩放值
            float scaleValue = UiUtils.getSubtractValue(
                maxScaleFactor, UiUtils.getMultiplyValue(
                    scale, UiUtils.getSubtractValue(maxScaleFactor, minScaleFactor)));
            mGroupMomentInfoView.setScaleX(scaleValue);
            mGroupMomentInfoView.setScaleY(scaleValue);
        }

        // 回到原始位置,恢复原样
        if (mOffsetAmount <= 0) {
            mGroupMomentInfoView.setScaleY(1.0F);
            mGroupMomentInfoView.setScaleX(1.0F);
        }
    }

    /**
     * 根据偏移设置控件Y坐标
     *
     * @param parent 父布局
     * @param child  当前View
     * @param layoutDirection 布局方向
     * @return 是否完成布局
     */
    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent,
        @NonNull View child, int layoutDirection) {
        // 此处偏移仅是布局偏移，和后面手动设置偏移需作区分
        child.layout(0,
                -mOffsetAmount, child.getMeasuredWidth(),
                child.getMeasuredHeight() - mOffsetAmount);
        // The child is placed at x 0, shifted up by the stored offset and sized by its measure,
        // e.g. offset 30 and height 500 gives top -30 and bottom 470. Returning true tells
        // CoordinatorLayout the child is laid out and its own layout is skipped.
        return true;
    }
}
