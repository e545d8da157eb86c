/*
 * Plays the send animation for the user's own new text message through a shared overlay text view
 * held by AnimationHelper. beforeAnimate hides the real bubble, photo, date header, quoted view
 * and progress view, copies the message body into the overlay and shows the overlay layer.
 * onAnimate combines the overlay's movement, fade and width change with the photo, date and quote
 * animations into one AnimatorSet, and marks the shared animation as not ended. afterAnimate and
 * onCancelAnimate both go through resetToOriginalState, which restores the item, clears the
 * overlay, hides its layer and marks the animation ended. Holders other than ChatTextViewHolder
 * are skipped.
 */
package com.huawei.message.animation.recyclerviewitem.scheme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.R;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.animation.recyclerviewitem.BaseItemAnimator;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatTextViewHolder;

import java.util.Optional;

/**
 * 自己发送新消息时的发送动画
 */
public class SentAnimation implements ItemAnimationScheme.Addition {
    private static final String TAG = SentAnimation.class.getSimpleName();

    /**
     * Applies the same slide-and-fade as the photo to the quoted-message view: alpha goes from 0
     * to 1 and translationY from the given offset to 0, both over 350 ms and played together.
     */
    private Animator getQuotedMessageAnimator(View quotedView, float translationY) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(quotedView, "alpha", 0f, 1f);
        alpha.setDuration(350L);
        alpha.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);

        ObjectAnimator translation = ObjectAnimator.ofFloat(quotedView, "translationY", translationY,
                0f);
        translation.setDuration(350L);
        translation.setInterpolator(AnimationHelper.Interpolator.FAST_OUT_SLOW_IN_INTERPOLATOR);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translation);
        return set;
    }

    /**
     * Returns how far the overlay must move vertically: it first picks a target top Y for the
     * overlay, then subtracts the overlay's current screen Y and the send status view height.
     */
    private float computeTranslationY(Context context, int itemViewHeight, int sendMessageViewHeight) {
        Resources resources = context.getResources();
        float lastDateViewMarginBottom = resources.getDimension(R.dimen.im_chat_date_time_padding_bottom_default);
        float firstDateViewMarginBottom = context.getResources().getDimension(
                R.dimen.im_chat_date_time_padding_bottom_default);

        View animationTextView = AnimationHelper.getAnimationTextView();
        int[] viewYLoc = new int[2];
        animationTextView.getLocationOnScreen(viewYLoc);
        int animationViewLocationY = viewYLoc[1];
        AnimationHelper.MessageRecyclerViewParams recyclerViewParams = AnimationHelper.getRecyclerViewParams();
        LogUtils.info(TAG, "compute translation y:" + "animate view Y: " + animationViewLocationY
                + ", listview bottom Y: " + recyclerViewParams.getRecyclerViewBottomY() + ", sendStatusViewHeight: "
                + sendMessageViewHeight);

        // Box模型由上往下，累加每个元素的高度，求取本次位移的距离
        float translationYTo = 0;
        // 条件1：最后一个可见waterfall，全部显示在listview中，无空隙；条件2：空隙高度大于本元素
        if (recyclerViewParams.getIsVisibleTheLast() && recyclerViewParams.getRecyclerViewBottomY()
                - recyclerViewParams.getLastVisibleItemBottomY() > itemViewHeight) {
            // Case 1: the last item is visible and the gap below it exceeds the new item's height,
            // so the item fits under it. With list bottom 2000, last bottom 1200, item 300,
            // overlay 120 and margin 10, the target is 1200 + 300 - 120 + 10 = 1390.
            translationYTo = recyclerViewParams.getLastVisibleItemBottomY() + itemViewHeight
                    - animationTextView.getHeight() + lastDateViewMarginBottom;
        } else {
            // Case 2: there is no room below the last visible item, so the target is pinned to the
            // list bottom; for example, 2000 - 10 - 120 - 10 = 1860.
            translationYTo = recyclerViewParams.getRecyclerViewBottomY() - firstDateViewMarginBottom
                    - animationTextView.getHeight() - lastDateViewMarginBottom;
        }

        // With a target of 1390, overlay top 2100 and a 40 px status view, the result is 1390 -
        // 2100 - 40 = -750, so the overlay moves up 750 px.
        return translationYTo - animationViewLocationY - sendMessageViewHeight;
    }

    /**
     * Slides the photo up from startY to 0 while fading it in, both over 350 ms; beforeAnimate set
     * the photo to alpha 0 and offset it by the item height.
     */
    private Animator getAvatarAlphaAnimator(View avatarView, float startY) {
        ObjectAnimator avatarAlphaAnimator = ObjectAnimator.ofFloat(avatarView, "alpha", 0f, 1f);
        avatarAlphaAnimator.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);
        avatarAlphaAnimator.setDuration(350L);
        ObjectAnimator avatarTranslationAnimator = ObjectAnimator.ofFloat(avatarView, "translationY", startY, 0f);
        avatarTranslationAnimator.setDuration(350L);
        avatarTranslationAnimator.setInterpolator(new FastOutSlowInInterpolator());
        AnimatorSet avatarAnimatorSet = new AnimatorSet();
        avatarAnimatorSet.playTogether(avatarAlphaAnimator, avatarTranslationAnimator);
        return avatarAnimatorSet;
    }

    /**
     * The date header only fades in; beforeAnimate does not offset it either.
     */
    private Animator getDateViewAnimator(View dateView) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(dateView, "alpha", 0f, 1f);
        alpha.setDuration(350L);
        alpha.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);
        return alpha;
    }

    /**
     * The overlay fades in within 100 ms, so it becomes visible early while it keeps moving for
     * the full 350 ms.
     */
    private Animator getItemAlphaAnimator() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(AnimationHelper.getAnimationTextView(),
                "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);
        alphaAnimator.setDuration(100L);
        return alphaAnimator;
    }

    /**
     * Computes how far right the overlay slides. The target end X is the list's end X minus the
     * list padding, photo width, body start margin and badge offset; for example, 1080 - 24 - 96 -
     * 12 - 8 = 940, so an overlay ending at 900 moves 40 px right.
     */
    private Animator getTranslationxAnimator() {
        View animationView = AnimationHelper.getAnimationTextView();
        Resources res = animationView.getContext().getResources();
        int viewFrom = AnimationHelper.getRecyclerViewParams().getAnimateTextViewEndX();
        int recycleViewPaddingEnd = AnimationHelper.getRecyclerViewParams().getMessageListViewEndX();
        int recycleViewPadding = res.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding);
        int chatPhotoWidth = res.getDimensionPixelOffset(R.dimen.im_chat_photo_width);
        int chatPhotoMargin = res.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start);
        int chatPhotoPadding = res.getDimensionPixelOffset(R.dimen.device_type_badge_space_offset);
        int viewTo = recycleViewPaddingEnd - recycleViewPadding - chatPhotoWidth - chatPhotoMargin
                - chatPhotoPadding;
        // Negative distances are clamped to 0, so an overlay already past the target (for example,
        // ending at 960 against 940) does not move horizontally.
        float distance = Math.max(0, viewTo - viewFrom);
        LogUtils.info(TAG, "getTranslationxAnimator." + " from=" + viewFrom + " to=" + viewTo + " translationX="
                + distance);
        Animator translationX = ObjectAnimator.ofFloat(animationView, "translationX", 0, distance);
        translationX.setInterpolator(new FastOutSlowInInterpolator());
        translationX.setDuration(350L);
        return translationX;
    }

    /**
     * Moves the overlay by translationYTo. The 50 ms delay plus the 300 ms duration ends at 350
     * ms, together with the horizontal slide.
     */
    private Animator getTranslationyAnimator(float translationYTo) {
        Animator androidRAnimator = ObjectAnimator.ofFloat(AnimationHelper.getAnimationTextView(),
                "translationY", 0, translationYTo);
        androidRAnimator.setDuration(300L);
        androidRAnimator.setStartDelay(50L);
        androidRAnimator.setInterpolator(new FastOutSlowInInterpolator());

        return androidRAnimator;
    }

    /**
     * Animates the overlay's layout width from its current width to the real bubble's width over
     * 250 ms.
     */
    private Animator getWidthAnimator(View animationTextView, int messageViewWidth) {
        int from = animationTextView.getWidth();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(from, messageViewWidth);
        widthAnimator.setDuration(250);
        widthAnimator.setInterpolator(AnimationHelper.Interpolator.FAST_OUT_SLOW_IN_INTERPOLATOR);
        // Each frame writes the interpolated int into the layout params and re-applies them, which
        // requests a new layout; the instanceof check guards the Object returned by
        // getAnimatedValue.
        widthAnimator.addUpdateListener(animation -> {
            Object badge = animation.getAnimatedValue();
            if (badge instanceof Integer) {
                ViewGroup.LayoutParams layoutParams = animationTextView.getLayoutParams();
                layoutParams.width = (int) badge;
                animationTextView.setLayoutParams(layoutParams);
            }
        });
        return widthAnimator;
    }

    /**
     * Restores a text item and the shared overlay after the send animation. When isDuringAnimation
     * is true it also resets the photo, the date header and the quoted view, which beforeAnimate
     * had offset or made transparent.
     */
    private void resetToOriginalState(ChatTextViewHolder textViewHolder, boolean isDuringAnimation) {
        if (isDuringAnimation) {
            textViewHolder.getPhoto().setTranslationY(0);
            textViewHolder.getPhoto().setAlpha(1f);
            if (textViewHolder.isDateShowing()) {
                textViewHolder.getDateViewContainer().setAlpha(1f);
            }
            MessageItem item = textViewHolder.getData();
            // The quoted view is touched only when the item really has a quoted message, the same
            // condition beforeAnimate used to hide it.
            if (item != null && item.getQuotedMessageItem() != null) {
                textViewHolder.getMessageQuotedMsgView().setAlpha(1f);
                textViewHolder.getMessageQuotedMsgView().setTranslationY(0);
            }
        }

        // The real bubble is made visible before the overlay check, so it reappears even when
        // there is no overlay.
        textViewHolder.getMessageTextView().setAlpha(1f);
        TextView animationView = AnimationHelper.getAnimationTextView();
        // With no overlay the method stops here, leaving the layer visibility, the end flag and
        // the message text reference unchanged.
        if (animationView == null) {
            return;
        }
        animationView.setTranslationY(0);
        animationView.setTranslationX(0);
        // The height goes back to WRAP_CONTENT and the width to MATCH_PARENT, replacing the fixed
        // widths written by getWidthAnimator; the text is then cleared of the body copied in by
        // beforeAnimate.
        ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        animationView.setText("");

        if (AnimationHelper.getMessageTextView() != null) {
            AnimationHelper.getMessageTextView().setAlpha(1f);
        }

        // 恢复progress_view
        textViewHolder.setMessageSendingProgressVisibility(textViewHolder.getData());
        // Hiding the layer, setting the end flag to true and dropping the message text view
        // reference undo the shared AnimationHelper state that beforeAnimate and
        // setStartAnimateConfig set up.
        AnimationHelper.getAnimationLayerRoot().setVisibility(View.INVISIBLE);
        AnimationHelper.setIsAnimateEnd(true);
        AnimationHelper.setMessageTextView(null);
    }

    /**
     * Stores the combined set in the wrapper, then records in AnimationHelper that an animation is
     * running, together with the id value passed in.
     */
    private void setStartAnimateConfig(BaseItemAnimator.AnimatorWrapper animatorWrapper, AnimatorSet animatorSet,
            long messageId) {
        animatorWrapper.setAnimator(animatorSet);
        // 设置合成动画标志位
        AnimationHelper.setIsAnimateEnd(false);
        AnimationHelper.setMessageId(messageId);
    }

    @Override
    public void afterAnimate(RecyclerView.ViewHolder viewHolder, Animator animator) {
        // afterAnimate passes false, so only the bubble, the overlay and the shared state are
        // restored; the photo, date and quote keep the values their animators left.
        if (!(viewHolder instanceof ChatTextViewHolder)) {
            return;
        }
        resetToOriginalState((ChatTextViewHolder) viewHolder, false);
    }

    @Override
    public void beforeAnimate(@NonNull RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof ChatTextViewHolder)) {
            return;
        }
        // A holder without data has no body to copy into the overlay, so nothing is hidden.
        MessageItem data = ((ChatBaseViewHolder) viewHolder).getData();
        if (data == null) {
            return;
        }
        // 初始化合成视图组件
        TextView animationTextView = AnimationHelper.getAnimationTextView();
        // Without an overlay nothing is hidden, since no animation will restore it.
        if (animationTextView == null) {
            return;
        }
        ((ChatTextViewHolder) viewHolder).getPhoto().setTranslationY(viewHolder.itemView.getHeight());
        ((ChatTextViewHolder) viewHolder).getPhoto().setAlpha(0f);

        // The date header is hidden only while it is shown; onAnimate checks the same flag before
        // fading it back in.
        if (((ChatTextViewHolder) viewHolder).isDateShowing()) {
            ((ChatTextViewHolder) viewHolder).getDateViewContainer().setAlpha(0f);
        }

        // The quoted view is made transparent and pushed down by the item height only when there
        // is a quoted message.
        if (data.getQuotedMessageItem() != null) {
            ((ChatTextViewHolder) viewHolder).getMessageQuotedMsgView().setAlpha(0f);
            ((ChatTextViewHolder) viewHolder).getMessageQuotedMsgView().setTranslationY(
                    viewHolder.itemView.getHeight());
        }

        // 隐藏进度条
        ((ChatTextViewHolder) viewHolder).hideMessageProgressView();

        // 将局部气泡置为不可见
        ((ChatTextViewHolder) viewHolder).getMessageTextView().setAlpha(0f);

        // The overlay receives the message body as spannable text formatted by the emoticon
        // keyboard, so it shows the message while the real bubble sits at alpha 0.
        animationTextView.setText(EmoticonsKeyboard.formatSpanableStr(animationTextView.getContext(),
                animationTextView, data.getBody(), 1.65F),  TextView.BufferType.SPANNABLE);

        // 设置合成图层透明度
        AnimationHelper.getAnimationTextView().setAlpha(0f);
        // 设置合成父布局可见
        AnimationHelper.getAnimationLayerRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public Optional<BaseItemAnimator.AnimatorWrapper> onAnimate(@NonNull RecyclerView.ViewHolder viewHolder,
            long animationDelayTime) {
        // Only text messages get this animation; an empty result means the caller gets no animator
        // for any other holder.
        if (!(viewHolder instanceof ChatTextViewHolder)) {
            return Optional.empty();
        }

        // Without the overlay there is nothing to animate; beforeAnimate also returned early in
        // this case, so the real views were never hidden.
        if (AnimationHelper.getAnimationTextView() == null) {
            return Optional.empty();
        }

        // The overlay itself is made visible here. beforeAnimate only showed its parent layer and
        // set its alpha to 0, so it stays unseen until the alpha animator runs.
        AnimationHelper.getAnimationTextView().setVisibility(View.VISIBLE);
        View sourceTextView = ((ChatTextViewHolder) viewHolder).getMessageTextView();

        int sendStatusViewHeight = 0;
        if (viewHolder instanceof ChatBaseViewHolder) {
            View sendMessageStatusView = ((ChatBaseViewHolder) viewHolder).getSendStatusView();
            // The send status height counts only in chats that are not groups, and only when that
            // view exists; otherwise it is 0.
            sendStatusViewHeight = !((ChatBaseViewHolder) viewHolder).isGroup() && sendMessageStatusView != null
                    ? sendMessageStatusView.getHeight()
                    : 0;
        }

        float translationYTo = computeTranslationY(sourceTextView.getContext(), viewHolder.itemView.getHeight(),
                sendStatusViewHeight);

        // 气泡水平方向移动动画
        Animator horizontalAnimator = getTranslationxAnimator();

        // 气泡垂直方向平移动画
        Animator verticalTranslateAnimator = getTranslationyAnimator(translationYTo);

        // 气泡透明度渐变动画
        Animator alphaAnimator = getItemAlphaAnimator();

        // 头像动画
        Animator avatarAlphaAnimator = getAvatarAlphaAnimator(((ChatTextViewHolder) viewHolder).getPhoto(),
                viewHolder.itemView.getMeasuredHeight());

        // 创建时间条目显示动画
        Animator dateAnimator = null;
        // The date header animates only when the holder reports it as showing, which mirrors the
        // alpha 0 set in beforeAnimate.
        if (((ChatTextViewHolder) viewHolder).isDateShowing()) {
            dateAnimator = getDateViewAnimator(((ChatTextViewHolder) viewHolder).getDateViewContainer());
        }

        // 合成视图宽度变化
        Animator widthAniamtor = getWidthAnimator(AnimationHelper.getAnimationTextView(), sourceTextView.getWidth());

        // 合并上述动画
        BaseItemAnimator.AnimatorWrapper animatorWrapper = new BaseItemAnimator.AnimatorWrapper();
        AnimatorSet animatorSet = new AnimatorSet();

        // 合并动画
        Animator quoteMsgAnimator = null;
        // The quote animator is built whenever the holder has data; the four branches below pass
        // only non-null animators to playTogether.
        if (((ChatTextViewHolder) viewHolder).getData() != null) {
            quoteMsgAnimator = getQuotedMessageAnimator(((ChatTextViewHolder) viewHolder).getMessageQuotedMsgView(),
                    viewHolder.itemView.getMeasuredHeight());
        }

        // All parts start together. Given their durations and the 50 ms vertical delay, the whole
        // set runs for 350 ms.
        if (quoteMsgAnimator != null && dateAnimator != null) {
            animatorSet.playTogether(horizontalAnimator, verticalTranslateAnimator, alphaAnimator,
                    avatarAlphaAnimator, quoteMsgAnimator, dateAnimator, widthAniamtor);
        } else if (quoteMsgAnimator != null) {
            animatorSet.playTogether(horizontalAnimator, verticalTranslateAnimator, alphaAnimator,
                    avatarAlphaAnimator, quoteMsgAnimator, widthAniamtor);
        } else if (dateAnimator != null) {
            animatorSet.playTogether(horizontalAnimator, verticalTranslateAnimator, alphaAnimator,
                    avatarAlphaAnimator, dateAnimator, widthAniamtor);
        } else {
            animatorSet.playTogether(horizontalAnimator, verticalTranslateAnimator, alphaAnimator,
                    avatarAlphaAnimator, widthAniamtor);
        }

        // 设置动画起始状态
        setStartAnimateConfig(animatorWrapper, animatorSet, animationDelayTime);

        return Optional.of(animatorWrapper);
    }

    /**
     * A cancel can stop the photo, date and quote part-way, so they are reset as well, unlike in
     * afterAnimate.
     */
    @Override
    public void onCancelAnimate(RecyclerView.ViewHolder viewHolder, Animator animator) {
        if (!(viewHolder instanceof ChatTextViewHolder)) {
            return;
        }
        resetToOriginalState((ChatTextViewHolder) viewHolder, true);
    }

    /**
     * No start work is needed: beforeAnimate sets the starting state and each animator supplies
     * its own start values.
     */
    @Override
    public void onStartAnimate(RecyclerView.ViewHolder viewHolder, Animator animator) {
    }
}
