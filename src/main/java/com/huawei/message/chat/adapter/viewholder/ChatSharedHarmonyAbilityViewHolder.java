/*
 * Shows a chat message that shares a Harmony ability as a card and wires its click and long press.
 * The card is filled by MessageShareCardHelper on every bind, under any adapter. Only under a
 * MessageListAdapter or MergeForwardMsgPreviewAdapter is the message item stored and the
 * long-press handler set; a click handler is also set unless getAdapter returns a
 * MessageForwardPreviewAdapter. A click passes the stored item to the helper's click handling.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.MessageShareCardHelper;

public class ChatSharedHarmonyAbilityViewHolder extends ChatBaseViewHolder {

    private static final String TAG = "ChatSharedHarmonyAbilityViewHolder";

    private View mMsgCardView;

    private RecyclerView.Adapter mAdapter;

    private MessageItem mMessageItem;

    private FrameLayout mChatMessageItemLayout;

    private NoDuplicateClickListener mListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {

        }

        @Override
        public void onNormalClick(View view) {
            // The item is stored only after the adapter check, so until a qualifying bind this
            // guard blocks the click.
            if (getMessageItem(ChatSharedHarmonyAbilityViewHolder.this) != null && mContext != null) {
                MessageShareCardHelper.onShareCardClickListener(mContext,
                        getMessageItem(ChatSharedHarmonyAbilityViewHolder.this),
                        2);
            }
        }
    };

    public ChatSharedHarmonyAbilityViewHolder(@NonNull View itemView) {
        super(itemView);
        // Both fields look up the same body view, so the card content and the touch handlers share
        // one view.
        mMsgCardView = itemView.findViewById(com.huawei.message.R.id.chat_message_item_body);
        mChatMessageItemLayout = itemView.findViewById(com.huawei.message.R.id.chat_message_item_body);
    }

    public static MessageItem getMessageItem(ChatSharedHarmonyAbilityViewHolder viewHolder) {
        return viewHolder.mMessageItem;
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int maxWidth) {
        // The card is drawn before the adapter check, so it appears under every adapter.
        MessageShareCardHelper.showAbilitySharedCard(mContext, messageItem, mMsgCardView);
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        if (!(mAdapter instanceof MessageListAdapter) && !(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
            return;
        }
        mMessageItem = messageItem;

        // getAdapter is queried again here rather than the cached mAdapter, and a forward-preview
        // adapter gets no click handler.
        if (!(super.getAdapter() instanceof MessageForwardPreviewAdapter)) {
            mChatMessageItemLayout.setOnClickListener(mListener);
        }

        // 设置长按菜单
        mChatMessageItemLayout.setOnLongClickListener(view -> {
            // The long press is always consumed, but only a MessageListAdapter opens the float
            // menu for this item and its bind position.
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenu(view, null, mMessageItem.getId(), position);
            }
            return true;
        });
    }
}
