/*
 * Renders a shared web-link message as a card showing a title and body text, sizes the card's
 * bubble, and makes the card open its link when tapped. bindViewHolder drives the whole flow. It
 * stops on a negative position or when the message has no first file item. Otherwise it caches the
 * adapter from the base class, fills both text views and computes the bubble width. It attaches
 * the click handler only when the adapter is a message list or merge-forward preview adapter. The
 * handler captures the URL when it is attached, but it reads the holder's current mMessageItem and
 * mContext at click time.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageShareCardHelper;

/**
 * 类说明 : 分享h5消息界面
 */
public class ChatHttpViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatHttpViewHolder.class.getSimpleName();

    private TextView mMessageHttpName;

    private TextView mMessageHttpContent;

    private LinearLayout mChatMessageItemBody;

    /**
     * Adapter this holder belongs to, fetched once from the base class on the first bind and
     * reused afterwards; its concrete type selects the width rules and decides whether taps are
     * handled.
     */
    private RecyclerView.Adapter mAdapter;

    public ChatHttpViewHolder(@NonNull View itemView) {
        super(itemView);
        mMessageHttpContent = itemView.findViewById(R.id.chat_message_item_http_content);
        mMessageHttpName = itemView.findViewById(R.id.chat_message_item_http_name);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
    }

    /**
     * The URL is read here and captured by the listener, so each bind must call this again for the
     * card to point at the new message's link; repeated fast taps go to the empty onDuplicateClick
     * and are ignored.
     */
    private void openLink(@NonNull final MessageItem messageItem) {
        String url = messageItem.getShareUrl();
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View v) {
                sendHaClick(mMessageItem);
                // A revoked message shows the revoke dialog instead of opening the link, but the
                // tap has already been reported by sendHaClick above.
                if (MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(), mContext)) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (mContext != null) {
                    // On a new enough platform SDK with multi-window support, the link is loaded
                    // through the share-card helper; otherwise it is handed to a browser activity.
                    if (BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0
                        && MessageShareCardHelper.ifSupportMultWindow()) {
                        MessageShareCardHelper.loadHttpUrl(mContext, url);
                    } else {
                        ActivityStartUtils.startBrowserActivity(mContext, url);
                    }
                }
            }
        });
    }

    private void setMessageContent(@NonNull String shareTile, @NonNull String content) {
        mMessageHttpName.setText(shareTile);
        mMessageHttpContent.setText(content);
    }

    /**
     * In a forward preview, the width starts at the preview maximum; if the fixed web-card width
     * is larger, the card margin is subtracted before clamping to the caller's maximum (preview
     * max 600, card 700, margin 40 gives 560, caller max 500 gives 500). Elsewhere, the base
     * maximum is clamped to the caller's value and, on tablets or unfolded foldables outside a
     * magic window, also to the pad bubble width.
     */
    private void setMsgBubbleWidth(int msgBubbleMaxWidth) {
        // Without a context the dimensions cannot be resolved, so the body keeps whatever width
        // its layout params already had.
        if (mContext == null) {
            LogUtils.error(TAG, "setMsgBubbleWidth but context is null");
            return;
        }
        int msgBubbleWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            int webCardWidth = NumericUtils
                .convertFloatToInt(mContext.getResources()
                    .getDimension(R.dimen.im_message_share_webcard_width));
            msgBubbleWidth = getMsgForwardPreviewBubbleMaxWidth();
            if (webCardWidth > msgBubbleWidth) {
                int margin = NumericUtils
                    .convertFloatToInt(mContext.getResources()
                        .getDimension(R.dimen.im_message_share_card_margin));
                msgBubbleWidth = msgBubbleWidth - margin;
            }
            msgBubbleWidth = Math.min(msgBubbleWidth, msgBubbleMaxWidth);
        } else {
            msgBubbleWidth = Math.min(getMsgBubbleMaxWidth(), msgBubbleMaxWidth);
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                if (!UiUtils.isInMagicWindow(mContext)) {
                    msgBubbleWidth = Math.min(getPadMsgBubbleWidth(2003), msgBubbleWidth);
                }
            }
        }
        // The width must be written back through setLayoutParams so the body is laid out again
        // with the new size.
        ViewGroup.LayoutParams layoutParams = mChatMessageItemBody.getLayoutParams();
        layoutParams.width = msgBubbleWidth;
        mChatMessageItemBody.setLayoutParams(layoutParams);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int msgBubbleMaxWidth) {
        // Any negative position binds nothing, so the views keep the contents of the previous
        // bind.
        if (position <= -1) {
            return;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            LogUtils.info(TAG, "bindViewHolder: messageFileItem is null, return. ");
            return;
        }
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        setMessageContent(messageItem.getShareTitle(), messageItem.getBody());
        setMsgBubbleWidth(msgBubbleMaxWidth);
        // Other adapter types, such as the forward preview, get no click handler from this bind.
        if (mAdapter instanceof MessageListAdapter) {
            openLink(messageItem);
        } else if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            openLink(messageItem);
        } else {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
        }
    }
}
