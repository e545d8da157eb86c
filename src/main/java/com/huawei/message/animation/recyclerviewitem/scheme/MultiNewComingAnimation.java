/*
 * Fades a newly added item in place, without moving it. beforeAnimate makes the item view
 * transparent and hides its sending progress. onAnimate returns a wrapper around the view's
 * ViewPropertyAnimator that raises alpha to 1. afterAnimate and onCancelAnimate both force alpha
 * to 1 and restore the progress indicator, so an interrupted fade cannot leave the item hidden.
 */
package com.huawei.message.animation.recyclerviewitem.scheme;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.animation.recyclerviewitem.BaseItemAnimator;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;

import java.util.Optional;

/**
 * 多条消息显示的动画，无位移动画，仅有alpha渐变
 */
public class MultiNewComingAnimation implements ItemAnimationScheme.Addition {
    private static final String TAG = MultiNewComingAnimation.class.getSimpleName();

    // 新增条目的动画延时
    private static final long DELAY_ADD = 150;

    // 新增条目的动画时间
    private static final long DURATION_ADD = 200;

    private static final long DURATION_MOVE = 350;

    @Override
    public void afterAnimate(RecyclerView.ViewHolder viewHolder, Animator animator) {
        if (viewHolder == null) {
            LogUtils.error(TAG, "afterAnimate viewHolder == null");
            return;
        }
        View itemView = viewHolder.itemView;
        itemView.setAlpha(1.0f);
        // Progress visibility is recomputed from the holder's current data, since beforeAnimate
        // hid it whatever the message state was.
        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder) viewHolder;
            baseViewHolder.setMessageSendingProgressVisibility(baseViewHolder.getData());
        }
    }

    @Override
    public void beforeAnimate(RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        // Alpha starts at 0 so the item stays invisible until the fade from onAnimate begins.
        itemView.setAlpha(0.0f);

        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder) viewHolder;
            baseViewHolder.hideMessageProgressView();
        }
    }

    @Override
    public Optional<BaseItemAnimator.AnimatorWrapper> onAnimate(RecyclerView.ViewHolder viewHolder, long delay) {
        if (viewHolder == null) {
            LogUtils.error(TAG, "onAnimate viewHolder == null");
            return Optional.empty();
        }
        View itemView = viewHolder.itemView;
        ViewPropertyAnimator animator = itemView.animate();
        // The fade waits 150 ms and then runs for 200 ms, so the item is fully opaque 350 ms after
        // the animation starts.
        animator.alpha(1.0f)
                .setDuration(DURATION_ADD)
                .setStartDelay(DELAY_ADD)
                .setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);

        // The property animator is returned in the same wrapper type that SentAnimation fills with
        // an AnimatorSet instead; the empty Optional above means no animator for a null holder.
        BaseItemAnimator.AnimatorWrapper wrapper = new BaseItemAnimator.AnimatorWrapper();
        wrapper.setViewPropertyAnimator(animator);
        return Optional.of(wrapper);
    }

    @Override
    public void onCancelAnimate(RecyclerView.ViewHolder viewHolder, Animator animator) {
        if (viewHolder == null) {
            LogUtils.error(TAG, "onCancelAnimate viewHolder == null");
            return;
        }
        View itemView = viewHolder.itemView;
        // Cancellation ends in the same state as a normal finish: fully opaque, with the progress
        // indicator restored.
        itemView.setAlpha(1.0f);
        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder) viewHolder;
            baseViewHolder.setMessageSendingProgressVisibility(baseViewHolder.getData());
        }
    }
}
