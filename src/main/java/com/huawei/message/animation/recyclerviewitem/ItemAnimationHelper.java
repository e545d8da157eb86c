/*
 * Chooses the animation scheme a chat row gets when it is added to or moved within the list.
 * Non-chat holders, rows without data and message types outside the four listed values get no add
 * animation. A row that is not the adapter's last item gets the multi new-coming scheme. The last
 * row gets the single new-coming scheme unless every condition for the sent scheme holds. The
 * static resend flag is shared state that is read on each add choice.
 */
package com.huawei.message.animation.recyclerviewitem;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.animation.recyclerviewitem.scheme.ExistingItemMoveAnimation;
import com.huawei.message.animation.recyclerviewitem.scheme.ItemAnimationScheme;
import com.huawei.message.animation.recyclerviewitem.scheme.MultiNewComingAnimation;
import com.huawei.message.animation.recyclerviewitem.scheme.SentAnimation;
import com.huawei.message.animation.recyclerviewitem.scheme.SingleNewComingAnimation;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatTextViewHolder;

import java.util.Optional;

/**
 * ItemAnimationHelper. Determine the move/add animation type.
 */
public class ItemAnimationHelper {
    /**
     * While this is true, the sent scheme is never chosen and single new-coming is used instead.
     * It keeps its value until setIsResendFlag is called again.
     */
    private static boolean sIsResendMsgFlag = false;

    private ItemAnimationHelper() {
    }

    public static Optional<ItemAnimationScheme.Addition> getAddItemAnimationScheme(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ChatBaseViewHolder)) {
            return Optional.empty();
        }
        ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder)holder;
        MessageItem item = baseViewHolder.getData();
        if (item == null) {
            return Optional.empty();
        }
        int msgType = item.getType();
        // only these message types get an add animation
        boolean isNotLastAdd = msgType != 1 &&
            msgType != 2 &&
            msgType != 4 &&
            msgType != 5;
        if (isNotLastAdd) {
            return Optional.empty();
        }
        // add order less than the last
        if (baseViewHolder.getAdapterPosition() < baseViewHolder.getAdapter().getItemCount() - 1) {
            return Optional.of(new MultiNewComingAnimation());
        }
        // Either of these send-type values gives the single scheme, whatever the message type.
        if (item.getSendType() == 1 ||
            item.getSendType() == 2) {
            return Optional.of(new SingleNewComingAnimation());
        } else {
            // text message types
            boolean isNeedToSentAnimation = msgType == 2
                || msgType == 5;
            // All four checks must pass: a listed type, a text holder, the resend flag off, and a
            // message that is not a mock received personify message.
            if (isNeedToSentAnimation && holder instanceof ChatTextViewHolder && !sIsResendMsgFlag
                && !DeviceChatMsgUtils.isMockReceivedPersonifyMsg(item)) {
                return Optional.of(new SentAnimation());
            } else {
                return Optional.of(new SingleNewComingAnimation());
            }
        }
    }

    /**
     * The holder is not used. Each call returns a new instance.
     */
    public static Optional<ItemAnimationScheme.Move> getMoveItemAnimationScheme(RecyclerView.ViewHolder oldHolder) {
        return Optional.of(new ExistingItemMoveAnimation());
    }

    public static void setIsResendFlag(boolean isResendMsgFlag) {
        sIsResendMsgFlag = isResendMsgFlag;
    }
}
