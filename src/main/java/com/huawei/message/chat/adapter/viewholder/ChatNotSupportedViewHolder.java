/*
 * Shows a not-supported notice in a chat bubble, with a tips icon at the start of the text. The
 * constructor keeps the layout's initial text as the default. Each bind caps the bubble width,
 * then shows an atomic-share not-supported string if the message parses as an atomic-share form or
 * service, and the default text otherwise.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.widget.VerticalImageSpan;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.R;
import com.huawei.message.chat.tips.SpannableStringFormatter;

public class ChatNotSupportedViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "ChatNotSupportedViewHolder";

    /**
     * 消息体
     */
    private TextView mMessageText;

    private View mChatMessageItemBody;

    /**
     * Read from the layout before any setContent call, so later binds can restore it after the
     * atomic-share text was shown.
     */
    private CharSequence mDefaultText;

    public ChatNotSupportedViewHolder(@NonNull View itemView) {
        super(itemView);
        mMessageText = itemView.findViewById(R.id.chat_message_item_text);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
        mDefaultText = mMessageText.getText();
        setContent(mDefaultText);
    }

    /**
     * Puts two spaces before the content and the icon span over the first space, leaving the
     * second as a gap before the text. The icon size is the drawable's minimum size times the font
     * scale, truncated: 48 by 48 at scale 1.3 becomes 62 by 62. If the drawable is null, the text
     * is left as it was.
     */
    private void setContent(CharSequence content) {
        LogUtils.info(TAG, "setContent: " + content);
        SpannableString messageContent = new SpannableString(" " + " " + content);
        Drawable tipsIcon = mContext.getResources().getDrawable(R.drawable.ic_im_tips, null);
        if (tipsIcon == null) {
            return;
        }
        float fontSizeScale = DensityUtils.getFontSizeScale();
        tipsIcon.setBounds(0, 0, (int) (tipsIcon.getMinimumWidth() * fontSizeScale),
                (int) (tipsIcon.getMinimumHeight() * fontSizeScale));
        VerticalImageSpan imageSpan = new VerticalImageSpan(tipsIcon);
        messageContent.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageText.setText(messageContent);
    }

    /**
     * The width is the smaller of the file-bubble dimension and itemWidth. Without a context or
     * resources, it falls back to itemWidth alone.
     */
    private void setMsgBubbleWidth(int itemWidth) {
        ViewGroup.LayoutParams params = mChatMessageItemBody.getLayoutParams();
        params.width = itemWidth;
        if (mContext == null) {
            mChatMessageItemBody.setLayoutParams(params);
            return;
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            mChatMessageItemBody.setLayoutParams(params);
            return;
        }
        params.width =
            Math.min(resources.getDimensionPixelOffset(R.dimen.im_message_chat_file_width), itemWidth);
        mChatMessageItemBody.setLayoutParams(params);
    }

    /**
     * 绑定数据
     *
     * @param messageItem 消息
     * @param position    行号
     * @param itemWidth   item_width
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int itemWidth) {
        setMsgBubbleWidth(itemWidth);
        if (ViewHolderHelper.parseAtomicShareFormInfo(messageItem) != null
                || ViewHolderHelper.parseAtomicShareServiceInfo(messageItem) != null) {
            CharSequence content = SpannableStringFormatter.format(mContext
                    .getString(R.string.im_chat_atomic_is_not_supported), "HarmonyOS 4.0");
            setContent(content);
        } else {
            setContent(mDefaultText);
        }
    }
}
