/*
 * Shows a chat message that shares an atomic service as a card and makes it interactive. On each
 * bind the service info is parsed from the message, the card is filled by MessageShareCardHelper,
 * its width is capped, and its text sizes are set from the system font scale. Only under a
 * MessageListAdapter or MergeForwardMsgPreviewAdapter does binding go on to set the content
 * description, the click and the long-press handlers. The parsed info and message item are stored
 * in fields, which the click listener reads later, so a click acts on whatever the latest bind
 * stored.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.AtomicShareServiceInfo;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.agdservice.AgdManager;
import com.huawei.message.chat.utils.MessageShareCardHelper;

public class ChatSharedAtomicServiceViewHolder extends ChatBaseViewHolder {

    private static final String TAG = "ChatSharedAtomicServiceViewHolder";

    private static final float FILE_LABEL_FONT_SIZE = 16f;

    private static final float FILE_ABSTRACT_FONT_SIZE = 14f;

    /**
     * Each dimension resource is read once per holder from the base class's mContext and rounded
     * to whole pixels by NumericUtils.
     */
    private final int previewPadding = NumericUtils.convertFloatToInt(mContext.getResources().getDimension(
            com.huawei.message.R.dimen.share_atomic_service_preview_padding));

    private final int atomicWidth = NumericUtils.convertFloatToInt(mContext.getResources().getDimension(
            com.huawei.message.R.dimen.share_atomic_service_width));

    /**
     * Width cap used instead of atomicWidth on tablets and unfolded foldables when not in a magic
     * window.
     */
    private final int atomicWidthWide = NumericUtils.convertFloatToInt(mContext.getResources().getDimension(
            com.huawei.message.R.dimen.share_atomic_service_width_wide));

    private final int atomicHeight = NumericUtils.convertFloatToInt(mContext.getResources().getDimension(
            com.huawei.message.R.dimen.share_atomic_service_height));

    private View mMsgCardView;

    private FrameLayout mChatMessageItemBody;

    private String mUrlStr;

    /**
     * Taken from the base class on the first bind and reused for later binds of this holder.
     */
    private RecyclerView.Adapter mAdapter;

    private MessageItem mMessageItem;

    private AtomicShareServiceInfo atomicShareServiceInfo;

    /**
     * Clicks that the listener treats as duplicates are dropped, because onDuplicateClick is
     * empty.
     */
    private NoDuplicateClickListener mListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {

        }

        @Override
        public void onNormalClick(View view) {
            // Before the first bind mMessageItem is null, so a click does nothing; afterwards the
            // info parsed by the latest bind is passed to the AGD client.
            if (getMessageItem(ChatSharedAtomicServiceViewHolder.this) != null && mContext != null) {
                AgdManager.getInstance().createAgdClient(mContext,
                        getAtomicShareServiceInfo(ChatSharedAtomicServiceViewHolder.this));
            }
        }
    };

    public ChatSharedAtomicServiceViewHolder(@NonNull View itemView) {
        super(itemView);
        mMsgCardView = itemView.findViewById(com.huawei.message.R.id.im_chat_share_atomic_service_view);
        mChatMessageItemBody = itemView.findViewById(com.huawei.message.R.id.chat_message_item_body);
    }

    private void adapterOlderPersonFont() {
        TextView label = mMsgCardView.findViewById(com.huawei.message.R.id.item_atomic_service_label);
        TextView abstractView = mMsgCardView.findViewById(com.huawei.message.R.id.item_atomic_service_abstract);
        // Above a font scale of 2, sizes are doubled and set in dip so the system scale no longer
        // multiplies them, e.g. the label becomes 32dip; otherwise setTextSize(float) uses sp and
        // the system scale applies.
        if (DensityUtils.getFontSizeScale() > 2) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FILE_LABEL_FONT_SIZE * 2);
            abstractView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FILE_ABSTRACT_FONT_SIZE * 2);
        } else {
            label.setTextSize(FILE_LABEL_FONT_SIZE);
            abstractView.setTextSize(FILE_ABSTRACT_FONT_SIZE);
        }
    }

    /**
     * The width is the smallest of the available widths and atomicWidth. Unfolded tablets or
     * foldables outside a magic window use the pad bubble width and atomicWidthWide as the cap
     * instead of atomicWidth.
     */
    private int getAtomicServiceMaxWidth(int maxWidth) {
        int bubbleMaxWidth;
        // Forward previews take the smallest of the preview bubble maximum, maxWidth and
        // atomicWidth, e.g. 900, 700 and 800 give 700.
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            bubbleMaxWidth = Math.min(
                Math.min(
                    (getMsgForwardPreviewBubbleMaxWidth() > atomicWidth) ?
                    atomicWidth : getMsgForwardPreviewBubbleMaxWidth(),
                    maxWidth),
                atomicWidth);
        } else {
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                if (UiUtils.isInMagicWindow(mContext)) {
                    bubbleMaxWidth = Math.min(Math.min(getMsgBubbleMaxWidth(), maxWidth), atomicWidth);
                } else {
                    // Smallest of the pad bubble width, the bubble maximum, maxWidth and
                    // atomicWidthWide, e.g. 1000, 1200, 1100 and 960 give 960.
                    bubbleMaxWidth = Math.min(
                        Math.min(
                            getPadMsgBubbleWidth(2003),
                            Math.min(getMsgBubbleMaxWidth(), maxWidth)),
                        atomicWidthWide);
                }
            } else {
                bubbleMaxWidth = Math.min(Math.min(getMsgBubbleMaxWidth(), maxWidth), atomicWidth);
            }
        }
        return bubbleMaxWidth;
    }

    private void setMsgBubbleWidth(int maxWidth) {
        // Without a context the card keeps its previous layout params.
        if (mContext == null) {
            LogUtils.error(TAG, "setMsgBubbleWidth but context is null");
            return;
        }

        int bubbleMaxWidth = getAtomicServiceMaxWidth(maxWidth);
        ViewGroup.LayoutParams msgCardViewLayoutParams = mMsgCardView.getLayoutParams();
        msgCardViewLayoutParams.width = bubbleMaxWidth;
        // Height wraps the content, so the card grows when the fonts are doubled.
        msgCardViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMsgCardView.setLayoutParams(msgCardViewLayoutParams);
    }

    /**
     * Static accessors through which the anonymous click listener reads the holder's current bind
     * state.
     */
    public static AtomicShareServiceInfo getAtomicShareServiceInfo(ChatSharedAtomicServiceViewHolder viewHolder) {
        return viewHolder.atomicShareServiceInfo;
    }

    public static MessageItem getMessageItem(ChatSharedAtomicServiceViewHolder viewHolder) {
        return viewHolder.mMessageItem;
    }

    /**
     * 绑定ViewHolder
     *
     * @param messageItem MessageItem
     * @param position    index
     * @param maxWidth    maxWidth
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int maxWidth) {
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        // The info is parsed on every bind, so a recycled holder never keeps the previous
        // message's service.
        atomicShareServiceInfo = ViewHolderHelper.parseAtomicShareServiceInfo(messageItem);
        MessageShareCardHelper.showAtomicService(mContext, messageItem, mMsgCardView, atomicShareServiceInfo);
        mUrlStr = messageItem.getShareUrl();
        mMessageItem = messageItem;

        // Width and fonts are applied before the adapter check, so cards in any adapter get them.
        setMsgBubbleWidth(maxWidth);
        adapterOlderPersonFont();

        // Under other adapters the card is displayed but gets no content description and no click
        // or long-press handlers from this bind.
        if (!(mAdapter instanceof MessageListAdapter) && !(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
            return;
        }

        // The accessibility description is the parsed service name.
        mMsgCardView.setContentDescription(atomicShareServiceInfo.getServiceName());

        // 设置卡片点击事件
        mChatMessageItemBody.setOnClickListener(mListener);

        // 设置长按事件
        mChatMessageItemBody.setOnLongClickListener(view -> {
            // The long press is always consumed by returning true, but only a MessageListAdapter
            // shows the float menu, using the position captured at this bind.
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenu(view, null, mMessageItem.getId(), position);
            }
            return true;
        });
    }
}
