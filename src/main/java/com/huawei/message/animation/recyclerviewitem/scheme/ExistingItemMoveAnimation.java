/*
 * Plays the move animation for an item already in the list: on each axis whose recorded from and
 * to coordinates differ, the item view's translation is animated back to zero over 350 ms with the
 * standard 40/80 curve, and the caller's listener receives the animator's callbacks.
 */
package com.huawei.message.animation.recyclerviewitem.scheme;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.animation.recyclerviewitem.BaseItemAnimator;

/**
 * 已经存在的item的移动动画
 */
public class ExistingItemMoveAnimation implements ItemAnimationScheme.Move {
    private static final String TAG = ExistingItemMoveAnimation.class.getSimpleName();

    // 动画时间
    private static final long DURATION_MOVE = 350;

    @Override
    public void onAnimate(BaseItemAnimator.MoveInfo moveInfo, Animator.AnimatorListener animatorListener) {
        if (moveInfo == null) {
            LogUtils.error(TAG, "onAnimate. moveInfo is null");
            return;
        }

        RecyclerView.ViewHolder holder = moveInfo.getHolder();
        ViewPropertyAnimator animator = holder.itemView.animate();

        // X轴方向变化
        if (moveInfo.getToX() - moveInfo.getFromX() != 0) {
            // Only axes that really move get a target; for example, fromX 0 and toX 0 give a
            // difference of 0, so X is left out of the animation.
            animator.translationX(0);
        }

        // Y轴方向变化
        if (moveInfo.getToY() - moveInfo.getFromY() != 0) {
            animator.translationY(0);
        }

        LogUtils.info(TAG, " ToX: " + moveInfo.getToX() + " FromX: " + moveInfo.getFromX()
                + " ToY: " + moveInfo.getToY() + " FromY: " + moveInfo.getFromY());
        // The view's ViewPropertyAnimator is shared by every animation on that view, so the delay
        // is reset to 0 here and the listener is replaced.
        animator.setDuration(DURATION_MOVE)
                .setListener(animatorListener)
                .setStartDelay(0)
                .setInterpolator(AnimationHelper.Interpolator.STANDARD_40_80)
                .start();
    }
}
