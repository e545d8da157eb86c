/*
 * Shows centered system tip lines in a chat: restrict notices, stranger tips, and event tips
 * formatted by an injected TipMessageFormatter. bindViewHolder resets the blank header and link
 * highlight, then sends content type 22 to the restrict-notice path and everything else to the
 * group-notice path, which in turn diverts stranger-tip items. Message bodies are parsed from JSON
 * into tip models. A group-dismiss tip also updates the shared groups info repository as a side
 * effect of binding. updateVisibility keeps the text, its layout, the tip background and base-view
 * rendering in step, and setTipFormatter must be called before binding or event tips stay hidden.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.tips.model.GroupTip;
import com.huawei.himsg.tips.model.SingleChatTip;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.message.R;
import com.huawei.message.chat.tips.TipMessageFormatter;
import com.huawei.message.chat.tips.TipMessageMovementMethod;
import com.huawei.message.chat.utils.MessageItemUtil;

import java.util.Optional;

/**
 * 类说明 : 提示消息
 */
public class ChatInfoViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatInfoViewHolder.class.getSimpleName();

    private TextView mMessageText;
    private View mMessageLayout;
    private View mBlankHeader;
    /**
     * Injected through setTipFormatter; while it is null, every non-stranger, non-restrict tip row
     * is hidden.
     */
    private TipMessageFormatter mTipFormatter;

    public ChatInfoViewHolder(@NonNull View itemView) {
        super(itemView);
        mMessageText = itemView.findViewById(R.id.chat_message_item_info);
        mMessageLayout = itemView.findViewById(R.id.chat_message_item_info_layout);
        mBlankHeader = itemView.findViewById(R.id.chat_message_stranger_tips_blank_header);
    }

    /**
     * Parses the body as a GroupTip and returns without touching visibility when parsing yields
     * null; otherwise it formats the tip and either shows the spanned text or hides the row.
     */
    private void bindGroupNoticeByMessageItem(MessageItem messageItem) {
        if (MessageItemUtil.isMessageStrangerTipsType(messageItem)) {
            // update stranger tips visibility
            bindStrangerTipsInfoByMessageItem(messageItem);
            return;
        }
        // Stays empty when the tip carries no event type, and that empty string is what the
        // formatter receives.
        String eventType = "";
        GroupTip groupTip = JsonUtils.fromJson(messageItem.getBody(), GroupTip.class);
        if (groupTip == null) {
            LogUtils.warn(TAG, "bindGroupNoticeByMessageItem, groupTip is null");
            return;
        }
        if (groupTip.getEventType() != null) {
            eventType = groupTip.getEventType();
            LogUtils.info("bindGroupNoticeByMessageItem eventType :" + eventType);
            // The repository is updated with the dismiss action every time such a tip is bound,
            // including rebinds while scrolling.
            if (eventType.equals("GRP_DISMISS") && !TextUtils.isEmpty(groupTip.getGroupId())) {
                GroupsInfoRepository.getInstance().updateGroupsInfo(
                    GroupSettingActionResponse.GroupSettingActionCode.DISMISS, groupTip.getGroupId());
            }
        }

        if (mTipFormatter != null) {
            CharSequence spannedString = mTipFormatter.format(messageItem, eventType, isGroup());
            // An empty formatter result hides the row, including the message time, and stops the
            // base views from rendering.
            if (TextUtils.isEmpty(spannedString)) {
                LogUtils.info("bindGroupNoticeByMessageItem spannedString is empty");
                updateVisibility(View.GONE);
                setRenderBaseViews(false);
            } else {
                updateVisibility(View.VISIBLE);
                // The tip movement method together with the spannable buffer lets clickable spans
                // in the formatted text respond to taps.
                mMessageText.setMovementMethod(TipMessageMovementMethod.getInstance());
                mMessageText.setText(spannedString, TextView.BufferType.SPANNABLE);
                mMessageText.setGravity(Gravity.CENTER);
            }
        } else {
            LogUtils.info("bindGroupNoticeByMessageItem formatter is empty");
            updateVisibility(View.GONE);
        }
    }

    // show stranger tips by message item
    private void bindStrangerTipsInfoByMessageItem(MessageItem messageItem) {
        // The row is always shown here. A body that parses as the already-added-contact event is
        // replaced by a localized sentence containing the contact's name, and any other parsed
        // event shows the raw body. An unparseable body is also shown raw, and status 2
        // additionally reveals the blank header that bindViewHolder hid.
        updateVisibility(View.VISIBLE);
        String body = messageItem.getBody();
        SingleChatTip segaTip = JsonUtils.fromJson(body, SingleChatTip.class);
        if (segaTip != null) {
            String eventType = segaTip.getEventType();
            if (TextUtils.equals(eventType, "event_type_already_added_contact")) {
                body = AppHolder.getInstance()
                    .getContext()
                    .getResources()
                    .getString(R.string.im_chat_contact_tips_already_added,
                        AccountNameUtils.getContactNameByAccountId(segaTip.getAccountId()));
            }
        } else {
            LogUtils.info(TAG, "MESSAGE_CONTENT_TYPE_TEXT:" + messageItem.getStatus());
            if (mBlankHeader != null && messageItem.getStatus() == 2) {
                mBlankHeader.setVisibility(View.VISIBLE);
            }
        }
        // LinkMovementMethod makes link spans in the body tappable.
        mMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        mMessageText.setText(body);
        mMessageText.setGravity(Gravity.CENTER);
    }

    /**
     * A null body changes nothing, so visibility and text from the holder's previous bind remain.
     */
    private void bindUserRestrictNoticeByMessageItem(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        Optional.ofNullable(messageItem.getBody())
            .ifPresent(bodyStr -> {
                updateVisibility(View.VISIBLE);
                mMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                mMessageText.setText(bodyStr, TextView.BufferType.SPANNABLE);
                mMessageText.setGravity(Gravity.CENTER);
            });
    }

    /**
     * Hiding also hides the message time; the tips background is reapplied on every call, and base
     * views render only when the row is VISIBLE.
     */
    private void updateVisibility(int visibility) {
        if (visibility == View.GONE) {
            hideMessageTime();
        }
        mMessageText.setVisibility(visibility);
        mMessageLayout.setVisibility(visibility);
        setTipsMsgBackground(mMessageText);
        setRenderBaseViews(visibility == View.VISIBLE);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int msgBubbleMaxWidth) {
        // Reset on every bind because a recycled holder may have shown the header for an earlier
        // stranger tip.
        if (null != mBlankHeader) {
            mBlankHeader.setVisibility(View.GONE);
        }
        if (null != mMessageText) {
            // A transparent highlight keeps tapped spans from leaving a colored highlight behind.
            mMessageText.setHighlightColor(Color.TRANSPARENT);
        }
        if (messageItem.getContentType() == 22) {
            bindUserRestrictNoticeByMessageItem(messageItem);
        } else {
            bindGroupNoticeByMessageItem(messageItem);
        }
    }

    public void setTipFormatter(@NonNull TipMessageFormatter tipFormatter) {
        mTipFormatter = tipFormatter;
    }
}
