/*
 * Renders a shared atomic-service card in chat lists and previews. Binding parses the form info
 * from the message, lets MessageShareCardHelper draw the card, then sizes the card from its
 * dimension code and the width available. Click and long-click handlers are attached only when the
 * holder sits in a MessageListAdapter or MergeForwardMsgPreviewAdapter. A tap hands the form info
 * to AgdManager, and a long press opens the floating menu only in MessageListAdapter.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.AtomicShareFormInfo;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.agdservice.AgdManager;
import com.huawei.message.chat.utils.MessageShareCardHelper;

/**
 * 裸智能卡片view holder
 */
public class ChatSharedAtomicFormViewHolder extends ChatBaseViewHolder {
    /**
     * Dimension codes compared with AtomicShareFormInfo.getDimension in setMsgBubbleWidth; any
     * other code, or missing form info, is laid out as 2X2.
     */
    public static final String TYPE_DIMENSION_1X2 = "1";

    public static final String TYPE_DIMENSION_2X2 = "2";

    public static final String TYPE_DIMENSION_2X4 = "3";

    public static final String TYPE_DIMENSION_4X4 = "4";

    private static final String TAG = "ChatSharedAtomicFormViewHolder";

    /**
     * Minimum image height per unit of width for 2X2 and 2X4 cards: a 600 px wide 2X4 card gets at
     * least 288 px.
     */
    private static final float SYMMETRICAL_SCALE_HEIGHT_WIDTH = 0.48F;

    /**
     * Minimum image height per unit of width for 4X4 cards: 600 px wide gives at least 660 px.
     */
    private static final float SYMMETRICAL_SCALE_4X4 = 1.1F;

    private static final float SYMMETRICAL_SCALE_MAX_WIDTH_HEIGHT = 1.3333334F;

    /**
     * Field initializers run after the super constructor returns, so they rely on
     * ChatBaseViewHolder having set mContext by then.
     */
    private final int previewPadding = NumericUtils.convertFloatToInt(mContext.getResources()
            .getDimension(R.dimen.share_atomic_service_preview_padding));

    private final int cardMaxLength = NumericUtils.convertFloatToInt(mContext.getResources()
            .getDimension(R.dimen.share_service_card_max_length));

    private final int card1X2Height = NumericUtils.convertFloatToInt(mContext.getResources()
            .getDimension(R.dimen.share_service_card_1x2_height));

    private final int card2X2EdgeLen = NumericUtils.convertFloatToInt(mContext.getResources()
            .getDimension(R.dimen.share_service_card_2x2_height));

    private MessageItem mMessageItem;

    private RecyclerView.Adapter mAdapter;

    private View mMsgCardView;

    private ImageView mImageView;

    private FrameLayout mChatMessageItemBody;

    /**
     * Parsed on each bind and read by setMsgBubbleWidth and by the click listener.
     */
    private AtomicShareFormInfo atomicShareFormInfo;

    public ChatSharedAtomicFormViewHolder(@NonNull View itemView) {
        super(itemView);
        mMsgCardView = itemView.findViewById(R.id.im_chat_share_atomic_form_view);
        mImageView = itemView.findViewById(R.id.atomic_form_inner_img);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
    }

    /**
     * Takes the smallest of the available bubble width, maxLength and cardMaxLength. Example:
     * forward preview bubble 900 px, cardMaxLength 600 and maxLength 700 give 600.
     */
    private int getAtomicServiceMaxWidth(int maxLength) {
        int maxWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            int bubbleMaxWidth = getMsgForwardPreviewBubbleMaxWidth();
            int previewWidth = bubbleMaxWidth > cardMaxLength ? cardMaxLength : bubbleMaxWidth;
            maxWidth = Math.min(previewWidth, maxLength);
        } else {
            maxWidth = Math.min(getMsgBubbleMaxWidth(), maxLength);
            // On tablets and unfolded foldables the width is also capped by the pad column width,
            // except inside a magic window.
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                // 平板或展开的折叠屏上限制最大宽度
                if (!UiUtils.isInMagicWindow(mContext)) {
                    maxWidth = Math.min(getPadMsgBubbleWidth(2003), maxWidth);
                }
            }
        }
        // 不管什么场景，都限制卡片最大长度
        return Math.min(maxWidth, cardMaxLength);
    }

    private void setMsgBubbleWidth(int maxLength) {
        if (mContext == null) {
            LogUtils.error(TAG, "setMsgBubbleWidth but context is null");
            return;
        }
        int viewWidth = getAtomicServiceMaxWidth(maxLength);
        ViewGroup.LayoutParams layoutParams = mMsgCardView.getLayoutParams();
        String dimension = atomicShareFormInfo == null ? "0" : atomicShareFormInfo.getDimension();
        // Height stays WRAP_CONTENT in each case, so the image's minimum height sets the card's
        // shape.
        switch (dimension) {
            case TYPE_DIMENSION_1X2:
                // 1X2 and 2X2 cards use the fixed edge length and ignore the computed width.
                layoutParams.width = card2X2EdgeLen;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mImageView.setMinimumHeight(card1X2Height);
                break;
            case TYPE_DIMENSION_2X4:
                layoutParams.width = viewWidth;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mImageView.setMinimumHeight((int) (viewWidth * SYMMETRICAL_SCALE_HEIGHT_WIDTH));
                break;
            case TYPE_DIMENSION_4X4:
                layoutParams.width = viewWidth;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mImageView.setMinimumHeight((int) (viewWidth * SYMMETRICAL_SCALE_4X4));
                break;
            case TYPE_DIMENSION_2X2:
            default:
                layoutParams.width = card2X2EdgeLen;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mImageView.setMinimumHeight((int) (card2X2EdgeLen * SYMMETRICAL_SCALE_HEIGHT_WIDTH));
        }
        // Limits the image to the card's width so a wide picture cannot stretch the card.
        mImageView.setMaxWidth(layoutParams.width);
        mMsgCardView.setLayoutParams(layoutParams);
    }

    /**
     * 点击卡片
     */
    private final NoDuplicateClickListener mListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View view) {
            // Taps before the first bind, or without a context, do nothing.
            if (mMessageItem == null || mContext == null) {
                return;
            }
            AgdManager.getInstance().createAgdClient(mContext, atomicShareFormInfo);
        }
    };

    @Override
    public void bindViewHolder(@NonNull MessageItem msgItem, int pos, int maxLength) {
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        atomicShareFormInfo = ViewHolderHelper.parseAtomicShareFormInfo(msgItem);
        mMessageItem = msgItem;
        // Drawing and sizing run before the adapter check, so other adapters still get a drawn,
        // sized card but no listeners.
        MessageShareCardHelper.showAtomicForm(mContext, msgItem, mMsgCardView, atomicShareFormInfo);
        setMsgBubbleWidth(maxLength);
        // In other adapters, such as MessageForwardPreviewAdapter, the card shows without click,
        // long-click or content description.
        if (!(mAdapter instanceof MessageListAdapter || mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
            return;
        }
        mMsgCardView.setContentDescription(mContext.getString(R.string.msg_notification_head_atomic_service_card));
        mChatMessageItemBody.setOnClickListener(mListener);
        // In MergeForwardMsgPreviewAdapter the long press is consumed but opens nothing.
        mChatMessageItemBody.setOnLongClickListener((view) -> {
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenu(view, null, mMessageItem.getId(), pos);
            }
            return true;
        });
    }

    @Override
    public void setNickName(MessageItem msgItem, String displayName, boolean isShowName) {
        super.setNickName(msgItem, displayName, isShowName);
    }
}
