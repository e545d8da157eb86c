/*
 * Binds a shared-product chat message: the helper fills the card, then the adapter decides whether
 * binding goes on. For the message list or a merge-forward preview, the bubble gets a fixed pad
 * width on a tablet or unfolded foldable outside magic window, and click and long-click handlers
 * are attached. Any other adapter ends the bind right after the card is filled.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.MessageShareCardHelper;

/**
 * view holder of share product msg.
 *
 */
public class ChatSharedProductViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatSharedProductViewHolder.class.getSimpleName();

    private View mMsgCardView;

    private FrameLayout mChatMessageItemBody;

    /**
     * Set only after the adapter check passes; until then a click just logs and returns.
     */
    private MessageItem mMessageItem;

    private RecyclerView.Adapter mAdapter;

    private String mUrlStr;

    public ChatSharedProductViewHolder(@NonNull View itemView) {
        super(itemView);
        mMsgCardView = itemView.findViewById(R.id.im_share_product_cardview);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
    }

    private NoDuplicateClickListener mListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (mMessageItem == null || mContext == null) {
                LogUtils.error(TAG, "onNormalClick mMessageItem or mContext is null");
                return;
            }
            // Opens the product through the helper with a fixed type code.
            MessageShareCardHelper.onShareCardClickListener(mContext, mMessageItem, 2);
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int width) {
        // The card is filled before the adapter check, so it is shown even when binding stops
        // early.
        MessageShareCardHelper.showProductSharedCard(mContext, messageItem, mMsgCardView);
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        if (mAdapter instanceof MessageListAdapter
                || mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            if ((MessageColumnUtils.IS_TABLET
                    || MessageColumnUtils.isFoldScreenAndUnfolded(mContext))
                    && !UiUtils.isInMagicWindow(mContext)) {
                ViewGroup.LayoutParams bubbleParams = mChatMessageItemBody.getLayoutParams();
                // A fixed pad width that ignores the width argument.
                bubbleParams.width = getPadMsgBubbleWidth(2007);
                mChatMessageItemBody.setLayoutParams(bubbleParams);
            }
        } else {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
            // Returns before mMessageItem and the listeners are updated, so any values from an
            // earlier bind stay in place.
            return;
        }

        mUrlStr = messageItem.getShareUrl();
        mMessageItem = messageItem;
        // Checks the live adapter from the base class rather than the cached mAdapter.
        if (!(super.getAdapter() instanceof MessageForwardPreviewAdapter)) {
            mChatMessageItemBody.setOnClickListener(mListener);
        }
        // Always consumes the long press. The float menu appears only on the message list and uses
        // the position captured at this bind.
        mChatMessageItemBody.setOnLongClickListener((view) -> {
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenu(
                        view, null, mMessageItem.getId(), position);
            }
            return true;
        });
    }
}
