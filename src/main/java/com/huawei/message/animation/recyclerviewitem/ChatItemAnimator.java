/*
 * Routes add and move animations for chat rows to schemes picked by ItemAnimationHelper, and falls
 * back to the BaseItemAnimator behavior for other holders or holders without data.
 * beforeAnimateAdd stores the chosen addition scheme under the message id. onAnimateAdd looks that
 * scheme up to build the animator, and onEndAnimateAdd or onCancelAnimateAdd finishes it and
 * removes the entry, so for one message id these calls must come in that order. Move animations
 * pick a new scheme on each call and keep no state here.
 */
package com.huawei.message.animation.recyclerviewitem;

import android.animation.Animator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.animation.recyclerviewitem.scheme.ItemAnimationScheme;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * ChatItemAnimator.
 */
public class ChatItemAnimator extends BaseItemAnimator {
    private static final String TAG = "ChatItemAnimator";

    private HwRecyclerView mMessageRecyclerView;
    /**
     * Holds the scheme for each message id from beforeAnimateAdd until its add animation ends or
     * is cancelled. A second add for the same id before then replaces the earlier scheme.
     */
    private Map<Long, ItemAnimationScheme.Addition> mAdditionAnimationMap = new HashMap<>();

    @Override
    public void beforeAnimateAdd(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ChatBaseViewHolder)) {
            super.beforeAnimateAdd(holder);
            return;
        }
        // If the helper returns no scheme, nothing is stored here, so onAnimateAdd later finds
        // nothing for this id and returns empty.
        ItemAnimationHelper.getAddItemAnimationScheme(holder)
            .ifPresent(addition -> {
                addition.beforeAnimate(holder);
                MessageItem item = ((ChatBaseViewHolder)holder).getData();
                // The scheme's beforeAnimate has already run at this point. Without data there is
                // no id to store it under, so only the base preparation follows.
                if (item == null) {
                    super.beforeAnimateAdd(holder);
                    return;
                }
                Long messageId = item.getId();
                mAdditionAnimationMap.put(messageId, addition);
            });
    }

    @Override
    public Optional<AnimatorWrapper> onAnimateAdd(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ChatBaseViewHolder)) {
            return super.onAnimateAdd(holder);
        }
        MessageItem item = ((ChatBaseViewHolder)holder).getData();
        if (item == null) {
            return super.onAnimateAdd(holder);
        }
        Long messageId = item.getId();
        // Empty if no scheme was stored for this id. Otherwise the result is whatever the scheme's
        // onAnimate returns, which may itself be empty.
        return Optional.ofNullable(mAdditionAnimationMap.get(messageId))
            .flatMap(addition -> addition.onAnimate(holder, messageId));
    }

    @Override
    public void onAnimateMove(MoveInfo moveInfo, Animator.AnimatorListener listener) {
        if (moveInfo == null) {
            LogUtils.error(TAG, "onAnimateMove. moveinfo is null");
            return;
        }
        // The helper returns a new ExistingItemMoveAnimation for any holder, so every non-null
        // move runs through it with the caller's listener.
        ItemAnimationHelper.getMoveItemAnimationScheme(moveInfo.getHolder())
            .ifPresent(move -> move.onAnimate(moveInfo, listener));
    }

    @Override
    public void onCancelAnimateAdd(@NonNull RecyclerView.ViewHolder holder, @NonNull Animator animator) {
        if (!(holder instanceof ChatBaseViewHolder)) {
            super.onCancelAnimateAdd(holder, animator);
            return;
        }
        MessageItem item = ((ChatBaseViewHolder)holder).getData();
        if (item == null) {
            super.onCancelAnimateAdd(holder, animator);
            return;
        }
        Long messageId = item.getId();
        // If no scheme is stored for this id, nothing runs, and the base cancel handling is not
        // called either.
        Optional.ofNullable(mAdditionAnimationMap.get(messageId))
            .ifPresent(addition -> {
                addition.onCancelAnimate(holder, animator);
                mAdditionAnimationMap.remove(messageId);
            });
    }

    @Override
    public void onEndAnimateAdd(@NonNull RecyclerView.ViewHolder holder, @NonNull Animator animator) {
        if (!(holder instanceof ChatBaseViewHolder)) {
            super.onEndAnimateAdd(holder, animator);
            return;
        }
        MessageItem item = ((ChatBaseViewHolder)holder).getData();
        if (item == null) {
            super.onEndAnimateAdd(holder, animator);
            return;
        }
        Long messageId = item.getId();
        Optional.ofNullable(mAdditionAnimationMap.get(messageId))
            .ifPresent(addition -> {
                addition.afterAnimate(holder, animator);
                mAdditionAnimationMap.remove(messageId);
            });
        // Runs even when no scheme was stored. It only has an effect after setHwRecyclerView has
        // been given a view.
        if (mMessageRecyclerView != null) {
            mMessageRecyclerView.setChainAnimationEnabled(true);
        }
    }

    public void setHwRecyclerView(HwRecyclerView messageRecyclerView) {
        mMessageRecyclerView = messageRecyclerView;
    }
}
