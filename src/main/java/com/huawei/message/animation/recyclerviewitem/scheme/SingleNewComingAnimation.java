/*
 * Slides a newly added item up from one item height below its place while fading it in.
 * beforeAnimate sets the offset and alpha 0 and hides the sending progress. onAnimate returns the
 * view's property animator for the 350 ms slide; its start action launches a separate 200 ms fade
 * after 150 ms and records it per view. afterAnimate and onCancelAnimate cancel that fade, snap
 * the view to its final position and opacity, and restore the progress indicator.
 */
package com.huawei.message.animation.recyclerviewitem.scheme;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.animation.recyclerviewitem.BaseItemAnimator;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

/**
 * 单条消息显示时的动画，有位移+alpha渐变
 */
public class SingleNewComingAnimation implements ItemAnimationScheme.Addition {
    private static final String TAG = SingleNewComingAnimation.class.getSimpleName();

    // 新增条目的动画延时
    private static final long DELAY_ADD = 150;

    // 新增条目的动画时间
    private static final long DURATION_ADD = 200;

    // 移动动画的时间是350ms
    private static final long DURATION_MOVE = 350;

    // 每个条目正在进行的alpha渐变动画
    private final Map<View, ObjectAnimator> mFadeAnimators = new WeakHashMap<>();

    /**
     * Removes and cancels the fade recorded for this view, if there is one; a second call, or a
     * call for a view without a fade, does nothing.
     */
    private void cancelFade(View itemView) {
        ObjectAnimator fade = mFadeAnimators.remove(itemView);
        if (fade != null) {
            fade.cancel();
        }
    }

    @Override
    public void afterAnimate(RecyclerView.ViewHolder viewHolder, Animator animator) {
        if (viewHolder == null) {
            LogUtils.error(TAG, "afterAnimate viewHolder is null");
            return;
        }
        View itemView = viewHolder.itemView;
        // The fade is cancelled before alpha is set to 1, so a fade still running cannot overwrite
        // the restored opacity.
        cancelFade(itemView);
        itemView.setTranslationY(0);
        itemView.setAlpha(1.0f);
        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder) viewHolder;
            baseViewHolder.setMessageSendingProgressVisibility(baseViewHolder.getData());
        }
    }

    @Override
    public void beforeAnimate(RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        itemView.setAlpha(0.0f);
        // The measured height is used as the offset, so the item starts exactly one item height
        // below its final place; for example, 180 px down for a 180 px item.
        itemView.setTranslationY(itemView.getMeasuredHeight());

        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder) viewHolder;
            baseViewHolder.hideMessageProgressView();
        }
    }

    @Override
    public Optional<BaseItemAnimator.AnimatorWrapper> onAnimate(RecyclerView.ViewHolder viewHolder, long delay) {
        if (viewHolder == null) {
            LogUtils.error(TAG, "onAnimate viewHolder is null");
            return Optional.empty();
        }
        View itemView = viewHolder.itemView;
        ViewPropertyAnimator animator = itemView.animate();
        // The slide back to translationY 0 takes 350 ms. The fade is launched from the start
        // action, so its 150 ms delay counts from when the slide actually begins.
        animator.translationY(0.0f).setDuration(DURATION_MOVE).setInterpolator(
                AnimationHelper.Interpolator.STANDARD_40_80).withStartAction(() -> {
                    // The fade runs from 0 to 1 and ends at 150 + 200 = 350 ms, finishing together
                    // with the slide.
                    ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(itemView, "alpha",
                            0, 1);
                    alphaAnimation.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);
                    alphaAnimation.setDuration(DURATION_ADD);
                    alphaAnimation.setStartDelay(DELAY_ADD);
                    // Each fade is kept per view in a WeakHashMap so that afterAnimate and
                    // onCancelAnimate can stop it, without the map holding on to views that are no
                    // longer referenced elsewhere.
                    mFadeAnimators.put(itemView, alphaAnimation);
                    alphaAnimation.start();
                });

        BaseItemAnimator.AnimatorWrapper wrapper = new BaseItemAnimator.AnimatorWrapper();
        // The wrapper holds only the slide; the fade is not part of it and is stopped through
        // cancelFade instead.
        wrapper.setViewPropertyAnimator(animator);
        return Optional.of(wrapper);
    }

    @Override
    public void onCancelAnimate(RecyclerView.ViewHolder viewHolder, Animator animator) {
        if (viewHolder == null) {
            LogUtils.error(TAG, "onCancelAnimate viewHolder is null");
            return;
        }
        View itemView = viewHolder.itemView;
        // If the slide is cancelled at 100 ms, the fade is still waiting out its delay; without
        // this call it would begin at 150 ms from alpha 0 after alpha has been restored to 1.
        cancelFade(itemView);
        itemView.setTranslationY(0.0f);
        itemView.setAlpha(1.0f);
        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder) viewHolder;
            baseViewHolder.setMessageSendingProgressVisibility(baseViewHolder.getData());
        }
    }
}
