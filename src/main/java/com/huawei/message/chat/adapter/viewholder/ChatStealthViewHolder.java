/*
 * View holder for stealth and burn-after-reading messages. It shows a label whose text and opacity
 * reflect the message kind and read state, and it opens the message in StealthMsgActivity when the
 * body is tapped. Opening passes the message as JSON. For a received burning message that is not
 * yet read, it also strips the message's URL and local path, refreshes the row and records the id
 * in the MessageBaseAdapter. Later binds check that record, so a rebound message that still reads
 * as unread is stripped again. The adapter is cached on first bind and reused by the click path.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.ui.stealth.StealthMsgActivity;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageUtils;

import java.util.LinkedHashMap;

/**
 * ChatStealthViewHolder
 *
 */
public class ChatStealthViewHolder extends ChatBaseViewHolder {
    /**
     * Intent extra key under which openStealth passes the serialized message.
     */
    public static final String STEALTH_MESSAGE_JSON = "stealth_message_json";
    private static final String TAG = ChatStealthViewHolder.class.getSimpleName();
    private TextView mStealthTextView;
    private View mImageLayout;
    /**
     * Copied from the base holder on first bind; the click path uses it to refresh the row and to
     * record burning messages that have been read.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * ChatStealthViewHolder 构造器
     *
     * @param itemView 视图
     */
    public ChatStealthViewHolder(@NonNull View itemView) {
        super(itemView);
        mStealthTextView = itemView.findViewById(R.id.chat_message_item_letter);
        mImageLayout = itemView.findViewById(R.id.chat_message_item_body);
        adapterOlderPersonFont();
    }

    /**
     * 适配老年人字体控件布局显示
     */
    private void adapterOlderPersonFont() {
        // At a font scale of 1.75 or more, the label gets 8dp top and bottom margins and no
        // minimum body height is set; below that scale, the body gets the audio-bubble background
        // height as its minimum.
        if (DensityUtils.getFontSizeScale() >= 1.75f) {
            ViewGroup.LayoutParams layoutParams = mStealthTextView.getLayoutParams();
            // Margins are applied only when the label's layout params are LinearLayout params.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).topMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.im_chat_margin_8dp);
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.im_chat_margin_8dp);
                mStealthTextView.setLayoutParams(layoutParams);
            }
        } else {
            mImageLayout.setMinimumHeight(mContext.getResources().getDimensionPixelSize(
                R.dimen.im_message_chat_audio_background_height));
        }
    }

    private void openStealth(MessageItem messageItem, int position) {
        if (null == messageItem) {
            LogUtils.info(TAG, "Open StealthMsgActivity failed, message item is null.");
            return;
        }
        // Fast repeated taps on the same item are dropped before any side effect.
        if (isInvalidEventByFastClickSameObject()) {
            return;
        }
        // Sets the thread type from the chat's group state before serializing, so it is included
        // in the JSON the activity receives.
        messageItem.setThreadType(MessageItemUtil.getMessageThreadType(isGroup()));

        LinkedHashMap<String, String> analyticsEntries = new LinkedHashMap<>();
        analyticsEntries.put("messageType", String.valueOf(messageItem.getContentType()));
        // Reports the message content type under analytics event id 1037.
        HaHelper.onEvent("1037", analyticsEntries);

        String itemJson = JsonUtils.toJson(messageItem);
        Intent intent = new Intent(mContext, StealthMsgActivity.class);
        intent.putExtra(STEALTH_MESSAGE_JSON, itemJson);
        // The activity is started only when the context is an Activity; the burning-message
        // handling below runs either way.
        if (mContext instanceof Activity) {
            LocationFeatureInstallUtils.startActivityForResult((Activity) mContext, intent, 1007);
        }
        // Type 1 is treated as a received message here, as in setStealthViewAttribute; only
        // received, burning, not-yet-read messages are stripped, refreshed and recorded.
        if (messageItem.getType() == 1
            && MessageFileHelper.isBurningMessage(messageItem.getMsgOpt())
            && !MessageUtils.checkIsReadedForBurningMsg(messageItem)) {
            MsgAndMtUtils.removeUrlAndLocalPath(messageItem);
            // A negative position skips the row refresh but still records the id.
            if (position > -1) {
                mAdapter.notifyItemChanged(position);
            }
            if (mAdapter instanceof MessageBaseAdapter) {
                MessageBaseAdapter messageAdapter = (MessageBaseAdapter) mAdapter;
                messageAdapter.setReadBurningData(messageItem.getId(), true);
            }
        }
    }

    private void setStealthViewAttribute(MessageItem messageItem) {
        boolean isReceiveMsg = messageItem.getType() == 1;
        boolean isBurningMsg = MessageFileHelper.isBurningMessage(messageItem.getMsgOpt());
        if (!isBurningMsg) {
            mStealthTextView.setText(R.string.im_chat_stealth_info);
            mStealthTextView.setAlpha(1.0f);
        } else {
            // Received burning messages that have been read are dimmed to the disabled alpha; sent
            // or unread ones stay fully opaque.
            boolean isRead = MessageUtils.checkIsReadedForBurningMsg(messageItem);
            mStealthTextView.setText(R.string.im_chat_burning_message);
            float alpha = (isReceiveMsg && isRead) ? UiUtils.getDimensionFloat(
                    com.huawei.himsg.R.dimen.emui_disabled_alpha, mContext) : 1;
            mStealthTextView.setAlpha(alpha);
        }
    }

    /**
     * 点击响应事件
     *
     * @param chatStealthViewHolder chatStealthViewHolder
     * @param messageList 消息项
     * @param position 位置
     */
    public static void handleStealthClick(ChatStealthViewHolder chatStealthViewHolder, MessageItem messageList,
        int position) {
        chatStealthViewHolder.openStealth(messageList, position);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int maxWidth) {
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        // For a received, unread burning message, the adapter's record decides whether it was
        // tapped before; if it was, the URL and local path are removed again on this bind.
        if (messageItem != null && messageItem.getType() == 1
            && MessageFileHelper.isBurningMessage(messageItem.getMsgOpt())
            && !MessageUtils.checkIsReadedForBurningMsg(messageItem)) {
            // 检查该燃烧消息是否已被点击过
            if (mAdapter instanceof MessageBaseAdapter) {
                MessageBaseAdapter messageAdapter = (MessageBaseAdapter) mAdapter;
                boolean isReadBurning = messageAdapter.isReadBurningData(messageItem.getId());
                if (isReadBurning) {
                    // 如果被点击过了，则直接移除本地路径和URL
                    MsgAndMtUtils.removeUrlAndLocalPath(messageItem);
                }
            }
        }
        // Text width is the bubble width minus 16dp on each side, e.g. maxWidth 800 px with 16dp =
        // 48 px gives 704 px.
        int maxTextWidth = maxWidth - mStealthTextView.getResources().getDimensionPixelOffset(
            R.dimen.im_chat_margin_16dp) - mStealthTextView.getResources().getDimensionPixelOffset(
            R.dimen.im_chat_margin_16dp);
        // 设置文本控件不能超过最大文本宽度
        mStealthTextView.setMaxWidth(maxTextWidth);
        setStealthViewAttribute(messageItem);

        // The listener is replaced on each bind so that it captures the current item and position;
        // duplicate clicks are ignored without feedback.
        mImageLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                handleStealthClick(ChatStealthViewHolder.this, messageItem, position);
            }

            @Override
            public void onDuplicateClick() {
                // 这里不用写提示
            }
        });
    }
}
