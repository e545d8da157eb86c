/*
 * Renders a chat bubble for a bundle of forwarded messages and opens a preview screen for it on
 * tap. bindViewHolder picks the bubble background and attaches a click listener unless the owning
 * adapter is a MessageForwardPreviewAdapter. It then parses the message body as a JSON list of
 * ForwardMessageInfo and builds a title plus up to one line per entry. The title text is kept in
 * mTitle, so a later tap can pass it to MessageMergeForwardPreviewActivity together with the group
 * id set through setGroup.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.AtomicShareContent;
import com.huawei.himsg.official.OfficialForwardTeletextEntity;
import com.huawei.himsg.official.OfficialTeletextContentEntity;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Optional;

public class ChatMergeForwardViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "ChatMergeForwardViewHolder";

    private TextView mForwardMsgTitle;

    private TextView mForwardMsgContent;

    private View mForwardMsgView;

    private boolean mIsReceivedMsg;

    /**
     * Title from the latest bind that built one; read again when the preview activity is started,
     * so a tap sends whatever the last successful bind produced.
     */
    private String mTitle;
    /**
     * Set from outside through setGroup; while null, the preview activity receives an empty group
     * id.
     */
    private Group mGroup;

    /**
     * Length cap on the built preview text, taken from the screen width in pixels but compared
     * with a character count: on a 1080 px wide screen, entries stop being appended once the text
     * passes 1080 characters.
     */
    private int mMaxContentStringLength = UiUtils.getScreenWidth(mContext);

    /**
     * Resolved on the first bind and then reused; its type decides whether tapping the bubble does
     * anything.
     */
    private RecyclerView.Adapter mAdapter;

    public ChatMergeForwardViewHolder(@NonNull View itemView, boolean isReceivedMsg) {
        super(itemView);
        mForwardMsgView = itemView.findViewById(R.id.chat_message_merge_forward_view);
        mForwardMsgTitle = itemView.findViewById(R.id.im_chat_message_item_forward_title);
        mForwardMsgContent = itemView.findViewById(R.id.im_chat_message_item_forward_content);
        mIsReceivedMsg = isReceivedMsg;
    }

    /**
     * Label for one sender line: a watch gets its watch device name, another supported smart
     * device gets its device class name, and anything else keeps the passed-in name, which is the
     * contact name or masked phone number.
     */
    private String getAccountNameByAccountInfo(AccountInfo accountInfo, String avatarAcc) {
        if (accountInfo.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
            return PersonificationUtil.getWatchDeviceName(mContext, accountInfo.getAccountId(),
                    accountInfo.getPhoneNumber());
        } else if (SmartDeviceUtils.isSupportedDeviceType(accountInfo.getDeviceType())) {
            return PersonificationUtil.getDeviceClassName(mContext, accountInfo.getDeviceType());
        }
        return avatarAcc;
    }

    /**
     * Builds preview text for content type 33. When the text parses into an OptCommandMsg with a
     * card id, the command string is returned, with the card label in front if the result code is
     * 1000 or the card id is LOCAL_MISSED_CALL; e.g. result 500 with LOCAL_MISSED_CALL gets the
     * label, result 500 with any other card id does not. Otherwise the text is read as command
     * content holding JSON for a ContentMsg, and its text is returned, or an empty string if
     * either parse fails.
     */
    private String getCommandMsgForwardContent(@NonNull ForwardMessageInfo info) {
        OptCommandMsg optCommandMsg = PersonificationUtil.getOptCommandMsg(info.getTextContent()).orElse(null);
        if (optCommandMsg != null && optCommandMsg.getMsg() != null
                && optCommandMsg.getMsg().getCardId() != null) {
            String cardId = optCommandMsg.getMsg().getCardId();
            String cardIdPre = DeviceUtil.getFormatStr(mContext,
                    com.huawei.himsg.R.string.im_thread_list_item_content_type_personification_card);
            if (optCommandMsg.getResultCode() != 1000) {
                if (TextUtils.equals(cardId, "LOCAL_MISSED_CALL")) {
                    return cardIdPre + PersonificationUtil.getOptCommandString(info.getTextContent());
                }
                return PersonificationUtil.getOptCommandString(info.getTextContent());
            } else {
                return cardIdPre + PersonificationUtil.getOptCommandString(info.getTextContent());
            }
        } else {
            OptCommandContent contentMsg = DeviceChatMsgUtils
                    .getCommandContent(info.getMsgContentType(), info.getTextContent()).orElse(null);
            if (contentMsg == null) {
                return "";
            }
            ContentMsg msg = JsonUtils.fromJson(contentMsg.getMsgContent(), ContentMsg.class);
            if (msg == null) {
                return "";
            }
            return msg.getText();
        }
    }

    /**
     * Maps one forwarded entry to its preview text. Types 12, 4, 21, 3, 7, 5 and 6 get fixed
     * resource strings. Other types get type-specific text only if they pass the support check
     * below; everything else shows the not-supported string.
     */
    private CharSequence getForwardMsgContent(@NonNull ForwardMessageInfo info) {
        CharSequence content;
        int msgContentType = info.getMsgContentType();
        if (msgContentType == 12) {
            content = mContext.getString(R.string.im_chat_merge_forward_message_content_record);
        } else if (msgContentType == 4 || msgContentType == 21) {
            content = mContext.getString(R.string.im_chat_merge_forward_message_content_picture);
        } else if (msgContentType == 3) {
            content = mContext.getString(R.string.im_chat_merge_forward_message_content_video);
        } else if (msgContentType == 7) {
            content = mContext.getString(R.string.msg_notification_head,
                mContext.getString(R.string.im_thread_list_item_content_type_location));
        } else if (msgContentType == 5) {
            content = mContext.getString(R.string.im_chat_merge_forward_message_content_file);
        } else if (msgContentType == 6) {
            content = mContext.getString(R.string.msg_notification_head_emotions);
        } else if (HiImConstants.isValidContentType(msgContentType)
            && !MessageItemUtil.isUnSupportMessage(msgContentType, info.getTextContent())
            || OfficialTeletextMessageFactory
                .isSupportTeletextForward(msgContentType, info.getTextContent())) {
            // Reached when the type is valid and not flagged unsupported, or, because && binds
            // tighter than ||, whenever the teletext check passes, even for an otherwise invalid
            // type.
            if (msgContentType == 32) {
                content = mContext.getString(R.string.im_chat_audio_emoji);
            } else if (ThirdAppShareUtils.isSupportSharedType(msgContentType)) {
                content = mContext.getString(R.string.msg_chat_link) + info.getTextContent();
            } else if (msgContentType == 33) {
                content = getCommandMsgForwardContent(info);
            } else if (OfficialTeletextMessageFactory
                .isSupportTeletextForward(msgContentType, info.getTextContent())) {
                // Teletext is tested before type 41 and the plain-text case, so a supported
                // teletext entry shows its inner title rather than the raw JSON.
                content = getTeletextForwardContent(info);
            } else if (msgContentType == 41) {
                content = AtomicShareContent.getAtomicSnippet(info.getTextContent());
            } else {
                // Plain text goes through the emoticon formatter at scale 1.65 so emoticon codes
                // show as images in the preview.
                content = EmoticonsKeyboard
                    .formatSpanableStr(mContext, mForwardMsgContent, info.getTextContent(), 1.65f);
            }
        } else {
            content = mContext.getString(R.string.im_chat_type_is_not_supported);
        }
        return content;
    }

    /**
     * Second name for the case where the caller is a supported smart device: a watch uses its
     * watch name, and any other device gets getDeviceName with both accounts.
     */
    private String getSecondNameByAccountInfo(AccountInfo account1, AccountInfo account2) {
        if (account1.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
            return PersonificationUtil.getWatchDeviceName(mContext, account1.getAccountId(), account1.getPhoneNumber());
        } else {
            return PersonificationUtil.getDeviceName(mContext, account1, account2, account1.getDeviceType());
        }
    }

    /**
     * Returns the inner title only when the raw text parses into a forward entity whose body is
     * non-empty and itself parses; in every other case the raw text content comes back unchanged.
     */
    private String getTeletextForwardContent(ForwardMessageInfo info) {
        String title = info.getTextContent();
        OfficialForwardTeletextEntity officialForwardTeletextEntity =
            OfficialTeletextMessageFactory.getOfficialForwardTeletextEntity(title);
        if (officialForwardTeletextEntity != null) {
            String body = officialForwardTeletextEntity.getBody();
            if (!TextUtils.isEmpty(body)) {
                OfficialTeletextContentEntity officialTeletextContentEntity =
                    MessageItemUtil.getTeletextMessage(body).orElse(null);
                if (officialTeletextContentEntity != null) {
                    title = officialTeletextContentEntity.getTitle();
                }
            }
        }
        return title;
    }

    /**
     * Opens the preview only for content type 12, and only if the body parses into a non-empty
     * list. The list serves just as that check: the intent carries the message ids and type,
     * mTitle and the group id, not the parsed entries.
     */
    private void gotoMergeForwardPreviewActivity(@NonNull MessageItem messageItem) {
        if (messageItem.getContentType() != 12) {
            LogUtils.info(TAG, "gotoMergeForwardPreviewActivity return. type: " + messageItem.getContentType());
            return;
        }
        // The TypeToken subclass keeps the generic List<ForwardMessageInfo> type at runtime, so
        // Gson builds typed elements instead of plain maps.
        final Type listType = new ListTypeToken().getType();
        List<ForwardMessageInfo> forwardDataList = JsonUtils.fromJson(messageItem.getBody(), listType);
        if (forwardDataList == null || forwardDataList.size() == 0) {
            LogUtils.error(TAG, "gotoMergeForwardPreviewActivity. forwardDataList is invalid.");
            return;
        }
        Intent intent = new Intent(mContext, MessageMergeForwardPreviewActivity.class);
        intent.putExtra("merge_forward_global_group_id", mGroup != null ? mGroup.getGlobalGroupId() : "");
        intent.putExtra("merge_forward_title", mTitle);
        intent.putExtra("merge_forward_message_type", messageItem.getType());
        intent.putExtra("merge_forward_message_id", messageItem.getId());
        intent.putExtra("merge_forward_inner_message_id", messageItem.getMergeMsgInnerId());
        LocationFeatureInstallUtils.startActivity(mContext, intent);
    }

    /**
     * Chooses one of three titles. The self title needs both account ids non-null and equal and
     * both resolved names equal. Otherwise the two-party title is used when both names are
     * non-empty, and the default title in all remaining cases, e.g. when a contact lookup returned
     * an empty name.
     */
    private void setForwardMsgTitile(
        AccountInfo callerAccountInfo, AccountInfo calleeAccountInfo, String callerName, String calleeName) {
        boolean isSelfSend = callerAccountInfo.getAccountId() != null && calleeAccountInfo.getAccountId() != null
            && callerAccountInfo.getAccountId().equals(calleeAccountInfo.getAccountId())
            && TextUtils.equals(callerName, calleeName);
        if (isSelfSend) {
            mTitle = mContext.getResources()
                .getString(R.string.im_chat_forward_preview_title_record_self, callerName);
            mForwardMsgTitle.setText(mTitle);
        } else if (!TextUtils.isEmpty(callerName) && !TextUtils.isEmpty(calleeName)) {
            mTitle = mContext.getResources()
                .getString(R.string.im_chat_forward_preview_title_record_single, callerName, calleeName);
            mForwardMsgTitle.setText(mTitle);
        } else {
            mTitle = mContext.getResources().getString(R.string.im_chat_forward_preview_title_record_default);
            mForwardMsgTitle.setText(mTitle);
        }
    }

    /**
     * Service type 7 yields the group title without reading the accounts. For other chats, which
     * account's contact name is loaded depends on which side, if either, is a supported smart
     * device.
     */
    private void setForwardMsgTitle(@NonNull final ForwardMessageInfo forwardMessageInfo) {
        if (forwardMessageInfo.getMsgServiceType() == 7) {
            mTitle = mContext.getResources().getString(R.string.im_chat_forward_preview_title_record_group);
            mForwardMsgTitle.setText(mTitle);
            return;
        }
        AccountInfo callerAccountInfo = forwardMessageInfo.getCallerAccountInfo();
        AccountInfo calleeAccountInfo = forwardMessageInfo.getCalleeAccountInfo();
        // If either account is missing, the default title is shown.
        if (callerAccountInfo == null || calleeAccountInfo == null) {
            mTitle = mContext.getResources().getString(R.string.im_chat_forward_preview_title_record_default);
            mForwardMsgTitle.setText(mTitle);
            return;
        }
        String callerName = "";
        String calleeName = "";
        // Caller is the device: the first name is loaded from the callee's account, and the second
        // is the caller device's name.
        if (SmartDeviceUtils.isSupportedDeviceType(callerAccountInfo.getDeviceType())) {
            callerName =
                AvatarLoader.getInstance(mContext).loadAccountNameSync(calleeAccountInfo.getAccountId(), false);
            calleeName = getSecondNameByAccountInfo(callerAccountInfo, calleeAccountInfo);
        } else if (SmartDeviceUtils.isSupportedDeviceType(calleeAccountInfo.getDeviceType())) {
            callerName =
                AvatarLoader.getInstance(mContext).loadAccountNameSync(callerAccountInfo.getAccountId(), false);
            calleeName = PersonificationUtil
                .getDeviceName(mContext, callerAccountInfo, calleeAccountInfo, calleeAccountInfo.getDeviceType());
            // For a watch, the watch name replaces the generic device name set just above.
            if (calleeAccountInfo.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
                calleeName = PersonificationUtil.getWatchDeviceName(mContext, calleeAccountInfo.getAccountId(),
                        calleeAccountInfo.getPhoneNumber());
            }
        } else {
            // Neither side is a device: both names come from contacts, and the second may be
            // adjusted by updateSecondNameIfNeeded.
            callerName =
                AvatarLoader.getInstance(mContext).loadAccountNameSync(callerAccountInfo.getAccountId(), false);
            calleeName = AvatarLoader.getInstance(mContext).loadAccountNameSync(calleeAccountInfo.getAccountId(), false);
            calleeName = PersonificationUtil
                .updateSecondNameIfNeeded(mContext, callerAccountInfo, calleeAccountInfo, calleeName);
            if (OfficialTeletextMessageFactory.isSupportTeletextForward(forwardMessageInfo.getMsgContentType(),
                    forwardMessageInfo.getTextContent())) {
                OfficialForwardTeletextEntity officialForwardTeletextEntity =
                    OfficialTeletextMessageFactory.getOfficialForwardTeletextEntity(forwardMessageInfo.getTextContent());
                // For forwarded teletext, the caller name becomes the official account name when
                // the entity carries one.
                callerName = officialForwardTeletextEntity == null
                    || officialForwardTeletextEntity.getOfficialAccountData() == null ? callerName
                        : officialForwardTeletextEntity.getOfficialAccountData().getOfficialAccountName();
                // Reloads the plain contact name, dropping the updateSecondNameIfNeeded result for
                // teletext entries.
                calleeName = AvatarLoader.getInstance(mContext).loadAccountNameSync(calleeAccountInfo.getAccountId(),
                        false);
            }
        }
        setForwardMsgTitile(callerAccountInfo, calleeAccountInfo, callerName, calleeName);
    }

    /**
     * Builds the bubble text from at most maxLines list positions. Entries without a caller
     * account are skipped but still use up a position, because index counts list positions, not
     * shown lines: with maxLines 3, only entries 0 to 2 are read even if entry 1 is skipped. The
     * first entry that has a caller sets the title.
     */
    private void setForwardTitleAndContent(List<ForwardMessageInfo> forwardDataList) {
        boolean isNeedShowTitle = true;
        SpannableStringBuilder forwardMsgBuilder = new SpannableStringBuilder();
        int maxLines = mForwardMsgContent.getMaxLines();
        int index = 0;
        while (index < forwardDataList.size() && index < maxLines) {
            Optional<ForwardMessageInfo> messageInfoOptional = CollectionHelper.getValueFromList(forwardDataList, index);
            if (messageInfoOptional.isPresent()) {
                final ForwardMessageInfo forwardMessageInfo = messageInfoOptional.get();
                AccountInfo callerAccountInfo = forwardMessageInfo.getCallerAccountInfo();
                if (callerAccountInfo == null) {
                    index++;
                    continue;
                }
                // Sender name from contacts, falling back to the masked phone number when the
                // lookup is empty.
                String fromName = AvatarLoader.getInstance(mContext).loadAccountNameSync(callerAccountInfo.getAccountId());
                fromName = TextUtils.isEmpty(fromName) ? LogUtils.toLogSafePhoneNumber(callerAccountInfo.getPhoneNumber()) : fromName;
                if (isNeedShowTitle) {
                    setForwardMsgTitle(forwardMessageInfo);
                    isNeedShowTitle = false;
                }
                // Type 29 entries are written into the builder by PersonificationUtil, without the
                // separator and the name prefix added below.
                if (forwardMessageInfo.getMsgContentType() == 29) {
                    PersonificationUtil.setPersonificationCardContent(mContext, forwardMsgBuilder,
                        forwardMessageInfo, fromName);
                    index++;
                    continue;
                }
                // A separator goes before each line except the first, so the text never starts
                // with a blank line.
                if (!TextUtils.isEmpty(forwardMsgBuilder.toString())) {
                    forwardMsgBuilder.append(System.lineSeparator());
                }
                // Device senders are relabelled by device, and a forwarded teletext entry with
                // official account data shows that account's name instead.
                String accountName = getAccountNameByAccountInfo(callerAccountInfo, fromName);
                if (OfficialTeletextMessageFactory.isSupportTeletextForward(forwardMessageInfo.getMsgContentType(),
                        forwardMessageInfo.getTextContent())) {
                    OfficialForwardTeletextEntity officialForwardTeletextEntity = OfficialTeletextMessageFactory
                        .getOfficialForwardTeletextEntity(forwardMessageInfo.getTextContent());
                    accountName = officialForwardTeletextEntity == null
                        || officialForwardTeletextEntity.getOfficialAccountData() == null ? accountName
                        : officialForwardTeletextEntity.getOfficialAccountData().getOfficialAccountName();
                }
                forwardMsgBuilder.append(accountName).append(": ")
                    .append(getForwardMsgContent(forwardMessageInfo));
                // Stops only after the entry that crossed the cap, so that entry is kept whole and
                // the text can end up longer than the cap.
                if (forwardMsgBuilder.length() > mMaxContentStringLength) {
                    break;
                }
            }
            index++;
        }
        mForwardMsgContent.setText(forwardMsgBuilder);
        // Sets the title again so a title from an earlier bind stays shown when no entry has a
        // caller.
        mForwardMsgTitle.setText(mTitle);
    }

    /**
     * Uses the full item width passed by the adapter, with no upper bound.
     */
    private void setMsgBubbleWidth(int itemWidth) {
        ViewGroup.LayoutParams params = getMessageBody().getLayoutParams();
        params.width = itemWidth;
        getMessageBody().setLayoutParams(params);
    }

    /**
     * Only content type 12 gets a title and content. Other types, and empty or unparseable bodies,
     * leave whatever text the views already hold, which may come from a recycled bind.
     */
    private void showForwardTitleAndContent(@NonNull MessageItem messageItem) {
        if (messageItem.getContentType() != 12) {
            LogUtils.info(TAG, "showForwardTitleAndContent return. type: " + messageItem.getContentType());
            return;
        }
        final Type listType = new ListTypeToken().getType();
        List<ForwardMessageInfo> forwardDataList = JsonUtils.fromJson(messageItem.getBody(), listType);
        if (forwardDataList == null || forwardDataList.size() == 0) {
            return;
        }
        setForwardTitleAndContent(forwardDataList);
    }

    /**
     * Static entry point that only forwards to the private preview launcher on the given holder.
     */
    public static void openMergeForwardPreview(ChatMergeForwardViewHolder chatMergeForwardViewHolder,
        MessageItem messageItem) {
        chatMergeForwardViewHolder.gotoMergeForwardPreviewActivity(messageItem);
    }

    /**
     * 绑定数据
     *
     * @param messageItem 消息
     * @param position 行号
     * @param itemWidth item_width
     */
    @Override
    public void bindViewHolder(@NonNull final MessageItem messageItem, int position, int itemWidth) {
        if (mAdapter == null) {
            mAdapter = getAdapter();
        }
        if (mIsReceivedMsg) {
            mForwardMsgView.setBackground(mContext.getDrawable(
                com.huawei.message.R.drawable.ic_im_chat_item_received_bg));
        } else {
            mForwardMsgView.setBackground(mContext.getDrawable(
                com.huawei.message.R.drawable.ic_im_chat_item_merged_sent_bg));
        }

        // Inside a MessageForwardPreviewAdapter the listener is removed, so tapping a bubble there
        // opens nothing.
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            mMessageBody.setOnClickListener(null);
        } else {
            // The click is reported through sendHaClick before the fast-click check, so a rejected
            // rapid repeat is still reported. onDuplicateClick ignores duplicates.
            mMessageBody.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    sendHaClick(messageItem);
                    if (ChatMergeForwardViewHolder.this.isInvalidEventByFastClickSameObject()) {
                        return;
                    }
                    openMergeForwardPreview(ChatMergeForwardViewHolder.this, messageItem);
                }

                @Override
                public void onDuplicateClick() {}
            });
        }
        // Each bind installs a new listener that captures this messageItem, so a tap always opens
        // the item from the latest bind.
        showForwardTitleAndContent(messageItem);
        setMsgBubbleWidth(itemWidth);
    }

    /**
     * Must be called before a tap for the preview to receive a group id.
     */
    public void setGroup(Group group) {
        mGroup = group;
    }

    /**
     * The private constructor can only be called from the enclosing class. getType supplies the
     * full generic list type to Gson.
     */
    public static class ListTypeToken extends TypeToken<List<ForwardMessageInfo>> {
        private ListTypeToken() {}
    }
}
