/*
 * Shows a shared web page card, sizes its bubble for the list or forward-preview context, and
 * opens the share on tap through MessageShareCardHelper. Click and long-press listeners are set
 * only when the adapter is a MessageListAdapter or MergeForwardMsgPreviewAdapter.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.MessageShareCardHelper;

/**
 * 网页分享类型卡片
 *
 */
public class ChatSharedWebViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatSharedWebViewHolder.class.getSimpleName();

    private FrameLayout mChatMessageItemBody;

    private View mMsgCardView;

    private String mUrlStr;

    private MessageItem mMessageItem;

    private RecyclerView.Adapter mAdapter;

    public ChatSharedWebViewHolder(@NonNull View itemView) {
        super(itemView);
        mMsgCardView = itemView.findViewById(R.id.im_chat_message_share_web_view);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem msgItem, int position, int maxWidth) {
        // The adapter is read once on first bind and cached for the listeners and width logic.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        MessageShareCardHelper.showWebSharedCard(mContext, msgItem, mMsgCardView);
        mUrlStr = msgItem.getShareUrl();
        mMessageItem = msgItem;
        setMsgBubbleWidth(maxWidth);

        // adapter不是MessageListAdapter或MergeForwardMsgPreviewAdapter时，不处理点击事件
        if (!(mAdapter instanceof MessageListAdapter) && !(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
            return;
        }

        // A forward-preview adapter gets no tap listener, though it still gets the long-press
        // listener below.
        if (!(mAdapter instanceof MessageForwardPreviewAdapter)) {
            mChatMessageItemBody.setOnClickListener(mListener);
        }

        // 设置会话长按功能布局监听器
        mChatMessageItemBody.setOnLongClickListener(v -> {
            // The long press is always consumed, but the float menu opens only for
            // MessageListAdapter.
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenu(v, null, mMessageItem.getId(), position);
            }
            return true;
        });
    }

    private NoDuplicateClickListener mListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (mMessageItem == null || mContext == null) {
                return;
            }
            // Opens the shared page; the constant 1 is passed through to the helper unchanged.
            MessageShareCardHelper.onShareCardClickListener(mContext, mMessageItem, 1);
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    private void setMsgBubbleWidth(int maxWidth) {
        if (mContext == null) {
            LogUtils.error(TAG, "setMsgBubbleWidth but context is null");
            return;
        }
        int mesBubbleWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            int previewWidth = NumericUtils.convertFloatToInt(
                mContext.getResources().getDimension(R.dimen.im_message_share_webcard_width));
            int bubbleMaxWidth = getMsgForwardPreviewBubbleMaxWidth();
            // The dimension value only decides the branch and never becomes the width itself. With
            // a dimension of 300, a maximum of 280 and a margin of 16 the width is 280 - 16 = 264;
            // with a dimension of 200 it is the full 280. Either result is then capped by
            // maxWidth.
            boolean previewWidthLarger = previewWidth > bubbleMaxWidth;
            if (previewWidthLarger) {
                previewWidth = bubbleMaxWidth - NumericUtils.convertFloatToInt(
                    mContext.getResources().getDimension(R.dimen.im_message_share_card_margin));
            } else {
                previewWidth = bubbleMaxWidth;
            }
            mesBubbleWidth = Math.min(previewWidth, maxWidth);
        } else {
            // Outside previews the width is the smaller of the bubble maximum and maxWidth,
            // further capped on a tablet or unfolded screen when not in a magic window.
            mesBubbleWidth = Math.min(getMsgBubbleMaxWidth(), maxWidth);
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                if (!UiUtils.isInMagicWindow(mContext)) {
                    mesBubbleWidth =
                        Math.min(getPadMsgBubbleWidth(2003), mesBubbleWidth);
                }
            }
        }
        ViewGroup.LayoutParams layoutParam = mChatMessageItemBody.getLayoutParams();
        layoutParam.width = mesBubbleWidth;
        mChatMessageItemBody.setLayoutParams(layoutParam);
    }
}
