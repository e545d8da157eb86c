/*
 * Binds system announcement rows in the chat list. bindViewHolder first sets the bubble width,
 * then asks the TipMessageFormatter set through setTipFormatter for the tip text. If there is no
 * formatter or the text is empty, the row is hidden and its margins are collapsed. Otherwise the
 * row is shown with the text passed through the emoticon formatter. Visibility, time and margins
 * are toggled on the inherited base views.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.tips.TipMessageFormatter;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class ChatAnnouncementViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatAnnouncementViewHolder.class.getSimpleName();

    // Width conversion ratio for a four-column
    private static final int COULMN_FOUR = 4;
    /**
     * Margin applied to all four sides of the message layout when the row is hidden.
     */
    private static final int MARGIN_DEFAULT_VALUE = 0;

    private TextView mMessageText;
    /**
     * Stays null until setTipFormatter is called, and while it is null every bind hides the row.
     */
    private TipMessageFormatter mTipFormatter;

    public ChatAnnouncementViewHolder(@NonNull View itemView) {
        super(itemView);
        mMessageText = itemView.findViewById(R.id.chat_message_item_text);
    }

    /**
     * Outside split screen in an eight-column layout, the bubble is four columns wide, minus
     * checkbox width and margin when checkboxes are enabled, e.g. 400 - (24 + 8) = 368. Otherwise
     * the passed width is used. Does nothing without the inherited context and body view.
     */
    private void setMsgBubbleWidth(int width) {
        if (mContext == null || mMessageBody == null) {
            return;
        }
        ViewGroup.LayoutParams msgParams = mMessageBody.getLayoutParams();
        if (!DisplayShareUtils.isNeedSplitScreen(mContext) && UiUtils.isEightColumn(mContext)) {
            Resources resources = mContext.getResources();
            HwColumnSystem columnSystem = new HwColumnSystem(mContext);
            int checkboxWidth = resources.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_width);
            int checkboxMargin = resources.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_margin);
            msgParams.width = (int) columnSystem.getColumnWidth(COULMN_FOUR)
                    - (mIsCheckBoxEnable ? checkboxWidth + checkboxMargin : 0);
        } else {
            msgParams.width = width;
        }
        mMessageBody.setLayoutParams(msgParams);
    }

    /**
     * Goes through the view holder elements and updates their visibility
     * to be in sync with what the view state should be.
     */
    private void updateVisibility(int visibility, MessageItem messageItem) {
        mPhoto.setVisibility(visibility);
        mNickNameView.setVisibility(visibility);
        mMessageBody.setVisibility(visibility);
        mMessageItemView.setVisibility(visibility);
        // Hiding removes the time and zeroes every layout margin so the row takes no space.
        if (visibility == View.GONE) {
            hideMessageTime();
            setChatMessageLayoutMargin(MARGIN_DEFAULT_VALUE, MARGIN_DEFAULT_VALUE,
                    MARGIN_DEFAULT_VALUE, MARGIN_DEFAULT_VALUE);
            mChatMessageLayout.setVisibility(View.GONE);
        } else if (visibility == View.VISIBLE && mChatMessageLayout.getVisibility() == View.GONE) {
            mChatMessageLayout.setVisibility(View.VISIBLE);
            showMessageTime(messageItem.getDate());
            if (mContext != null) {
                setChatMessageLayoutMargin(MARGIN_DEFAULT_VALUE, MARGIN_DEFAULT_VALUE, MARGIN_DEFAULT_VALUE,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_item_margin_bottom));
            }
        } else {
            LogUtils.debug(TAG, "No changes in view visibility needed");
        }
        // Base view rendering is switched on only for a visible row.
        setRenderBaseViews(visibility == View.VISIBLE);
    }

    /**
     * Interface bindViewHolder
     *
     * @param messageItem message
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int pos, int bindWidth) {
        if (messageItem == null) {
            LogUtils.info(TAG, "bindViewHolder messageItem is null");
            return;
        }

        // Set the system message maximum width
        setMsgBubbleWidth(bindWidth);
        // A missing formatter and an empty tip both hide the row rather than showing an empty
        // bubble.
        if (mTipFormatter != null) {
            String spannedString = mTipFormatter.getSystemMessageTip(messageItem.getBody(), messageItem.getId());
            if (TextUtils.isEmpty(spannedString)) {
                updateVisibility(View.GONE, messageItem);
                LogUtils.info(TAG, "bindViewHolder spannedString is empty");
            } else {
                updateVisibility(View.VISIBLE, messageItem);
                // The tip text goes through the emoticon formatter before it is shown.
                mMessageText.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mMessageText, spannedString));
            }
        } else {
            updateVisibility(View.GONE, messageItem);
        }
    }

    /**
     * setup tip bind
     *
     * @param tipMessageFormatter tip
     */
    public void setTipFormatter(@NonNull TipMessageFormatter tipMessageFormatter) {
        mTipFormatter = tipMessageFormatter;
    }
}
