/*
 * Turns the raw JSON kept in a thread item's snippet into readable subtitle text for a few message
 * content types, chosen by a switch in convertMsgContentToThreadSubtitle. Reply messages are
 * unwrapped into an SmcReplyMsg and shown as an optional sender name plus template text.
 * Self-operation messages yield a title dug out of nested JSON. The remaining types are parsed as
 * SmcMapLocationData, which also sets the item's message type from its status. Each handler reads
 * the old snippet once and overwrites it in place, and leaves it untouched when parsing fails.
 */
package com.huawei.himsg.utils.threadutils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.Desensitize;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.himsg.R;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import com.huawei.himsg.smcmodel.TextContent;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hms.utils.JsonUtil;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.user.avatar.AvatarLoader;

import java.util.Optional;

/**
 * 处理会话副标题的工具类，根据不同的消息类型分别处理
 */
public class ThreadSubtitleUtils {
    private static final String TAG = "ThreadSubtitleUtils";

    private static final String CHINESE_NUMBER_PREFIX = "+86";

    private static final String MSG_CONTENT_TEXT_CONTENT = "mTextContent";
    private static final String SELF_OPERATION_MSG_TITLE = "title";
    private static final String SELF_OPERATION_MSG_CONTENT = "content";
    /**
     * 短信中发出
     */
    private static final int OPT_TYPE_SEND = 1;
    private static final String COLON_STRING = ": ";

    private ThreadSubtitleUtils() {

    }

    /**
     * 转换副标题入口
     * 仅针对 37 38 40 43 44 类型消息进行处理
     *
     * @param threadItem 会话对象
     * @return 转换结果
     */
    public static boolean convertMsgContentToThreadSubtitle(ThreadItem threadItem) {
        if (threadItem == null) {
            LogUtils.info(TAG, "convertMsgContentToThreadSubtitle threadItem is null, return");
            return false;
        }
        // The snippet holds raw message JSON on entry; handlers parse this saved copy and replace
        // the snippet. A listed type returns true even when its parser bails out and the snippet
        // stays raw.
        String oldSnippet = threadItem.getSnippet();
        LogUtils.info(TAG, "convertMsgContentToThreadSubtitle threadItem.getContentType():" + threadItem.getContentType());
        switch (threadItem.getContentType()) {
            case 37:
            case 43:
            case 44:
                setSatelliteSendOrReceiveMsgIntoSnippetAndStatus(oldSnippet, threadItem);
                return true;
            case 40:
                setSatelliteReplyOrReceiveSnippet(oldSnippet, threadItem);
                return true;
            case 38:
                setSelfOperationMsgTitleIntoSnippet(oldSnippet, threadItem);
                return true;
            default:
                LogUtils.info(TAG, "not msg type listed upper. ");
                return false;
        }
    }

    /**
     * 设置没有消息时的卫星会话默认副标题
     *
     * @param threadItem 会话项
     */
    public static void setSatelliteNoMsgDefaultSnippet(ThreadItem threadItem) {
        // A null item is skipped; the default text depends on whether the SMC switch is enabled.
        if (threadItem != null) {
            boolean isOpenSMCSwitch = SmcHelperApi.create().isSmcSwitchEnabled();
            String snippet = AppHolder.getInstance().getContext().getResources()
                    .getString(isOpenSMCSwitch ? R.string.im_message_satellite_thread_default_snippet
                            : R.string.im_message_satellite_thread_default_recv_snippet);
            threadItem.setSnippet(snippet);
        }
    }

    private static void setSelfOperationMsgTitleIntoSnippet(String oldSnippet, ThreadItem threadItem) {
        // Three nested lookups follow, each level being a JSON string: mTextContent, then content,
        // then title. If any level is missing or not a String, the snippet is kept and a warning
        // is logged.
        Object subJsonObject = JsonUtil.getInfoFromJsonobject(oldSnippet, MSG_CONTENT_TEXT_CONTENT);
        if (subJsonObject instanceof String) {
            // snippet 结构为{\"mTextContent\":\"{\\\"content\\\":\\\"{\\\\\\\"title\\\\\\\":\\\\\\\"??????????????\\\\\\\",
            // \\\\\\\"linkType\\\\\\\":2}\\\"}\"}"
            subJsonObject = JsonUtil.getInfoFromJsonobject((String) subJsonObject, SELF_OPERATION_MSG_CONTENT);
            if (subJsonObject instanceof String) {
                subJsonObject = JsonUtil.getInfoFromJsonobject((String) subJsonObject, SELF_OPERATION_MSG_TITLE);
                if (subJsonObject instanceof String) {
                    threadItem.setSnippet((String) subJsonObject);
                    return;
                }
            }
        }
        LogUtils.warn(TAG, "no title in self operation msg, content type: "
                + threadItem.getContentType());
    }

    private static void setSatelliteReplyOrReceiveSnippet(String oldSnippet, ThreadItem threadItem) {
        LogUtils.info(TAG, "setSatelliteReplyOrReceiveSnippet");
        // The body may be wrapped in pipeline content whose text holds TextContent JSON. If either
        // layer fails to parse or is empty, the raw snippet itself is tried as an SmcReplyMsg.
        NewPipelineMsgContent msgContent = JsonUtils.fromJson(oldSnippet, NewPipelineMsgContent.class);
        String snippetStr = oldSnippet;
        if (msgContent != null && !TextUtils.isEmpty(msgContent.getTextContent())) {
            TextContent textContent = JsonUtils.fromJson(msgContent.getTextContent(), TextContent.class);
            if (textContent != null) {
                snippetStr = textContent.getContent();
            }
        }
        SmcReplyMsg smcReplyMsg = JsonUtils.fromJson(snippetStr, SmcReplyMsg.class);

        if (smcReplyMsg == null) {
            LogUtils.info(TAG, "setSatelliteReplyOrReceiveSnippet return");
            return;
        }
        // Opt type 1 marks a sent message, which uses the sender number and gets no name prefix;
        // any other value uses the reply number.
        boolean isSend = smcReplyMsg.getOptType() == OPT_TYPE_SEND ? true : false;
        String phoneNumber = formatNumber(isSend
                ? smcReplyMsg.getSenderPhoneNumber() : smcReplyMsg.getReplyPhoneNumber());
        StringBuilder snippetBuilder = new StringBuilder();
        if (isSend == false) {
            // Received replies are prefixed with the number's contact name, or with the
            // desensitized number when no name is found.
            String contactName = AccountNameUtils.getNumberName(AppHolder.getInstance().getContext(),
                    "", phoneNumber, true, true);
            snippetBuilder.append(TextUtils.isEmpty(contactName)
                    ? Desensitize.desensitize(phoneNumber) : contactName);
            snippetBuilder.append(COLON_STRING);
        }
        // An empty template replaces the builder, so the snippet becomes empty even when a name
        // prefix was already appended.
        if (TextUtils.isEmpty(smcReplyMsg.getTemplateString())) {
            snippetBuilder = new StringBuilder();
        } else {
            snippetBuilder.append(smcReplyMsg.getTemplateString());
        }
        threadItem.setSnippet(snippetBuilder.toString());
    }

    private static void setSatelliteSendOrReceiveMsgIntoSnippetAndStatus(String oldSnippet, ThreadItem threadItem) {
        if (threadItem == null) {
            return;
        }
        SmcMapLocationData smcMapLocationData = null;
        // Types 43 and 44 without a receiving number keep the location data inside pipeline
        // content text; all other cases store it directly as the snippet.
        if ((threadItem.getContentType() == 43
                || threadItem.getContentType() == 44)
                && TextUtils.isEmpty(threadItem.getRecvMsgNumber())) {
            NewPipelineMsgContent msgContent = JsonUtils.fromJson(oldSnippet, NewPipelineMsgContent.class);
            smcMapLocationData = msgContent == null
                    ? null : JsonUtils.fromJson(msgContent.getTextContent(), SmcMapLocationData.class);
        } else {
            smcMapLocationData = JsonUtils.fromJson(oldSnippet, SmcMapLocationData.class);
        }
        if (smcMapLocationData == null) {
            return;
        }
        boolean isSend = smcMapLocationData.isSend();
        StringBuilder snippetBuilder = new StringBuilder();
        // For received messages the sender name is chosen in this order. Use the own nickname when
        // the sender number matches the account's. Otherwise use the contact name if contacts
        // access is granted. Otherwise use the nickname from getSatelliteMsgSenderNickName.
        if (isSend == false) {
            String contactName = "";
            if (isCurrentUser(smcMapLocationData.getFromPhone())) {
                contactName = AccountUtils.getMtNickName(AppHolder.getInstance().getContext());
            } else if (haveMeetimeContactPermission()) {
                contactName = getContactNameFromSatelliteMsgContent(smcMapLocationData);
            } else {
                LogUtils.info(TAG, "not self and no contact permission");
            }
            snippetBuilder.append(TextUtils.isEmpty(contactName)
                    ? getSatelliteMsgSenderNickName(smcMapLocationData) : contactName);
            snippetBuilder.append(COLON_STRING);
        }
        String msgContent = getContentFromSatelliteMsgContent(smcMapLocationData, threadItem.getContentType());
        snippetBuilder.append(msgContent);
        // The location marker goes after the message text, so a received message reads name,
        // colon, content, then marker.
        if (smcMapLocationData.isCarryLocation()) {
            String locationHead = AppHolder.getInstance().getContext().getString(
                    R.string.msg_notification_head_location);
            snippetBuilder.append(locationHead);
        }
        threadItem.setSnippet(snippetBuilder.toString());
        // The message type is set only after parsing succeeds; on an early return it keeps its old
        // value.
        threadItem.setMessageType(transferSmcMsgStatusToUsualMsgStatus(smcMapLocationData));
    }

    // 卫星消息状态 32 对应 2，64 对应 4，其余对应 1
    private static int transferSmcMsgStatusToUsualMsgStatus(SmcMapLocationData smcMapLocationData) {
        switch (smcMapLocationData.getStatus()) {
            case 32:
                return 2;
            case 64:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * The account name loaded for the sender's account id wins; the nickname carried in the
     * message is used when that name is empty.
     */
    private static String getSatelliteMsgSenderNickName(SmcMapLocationData smcMapLocationData) {
        String accountNickname = AvatarLoader.getInstance(AppHolder.getInstance().getContext()).loadAccountNameSync(
                smcMapLocationData.getFromActId());
        if (!TextUtils.isEmpty(accountNickname)) {
            return accountNickname;
        }
        return smcMapLocationData.getFromNickName();
    }

    private static String getContactNameFromSatelliteMsgContent(SmcMapLocationData smcMapLocationData) {
        String number = smcMapLocationData.getFromPhone();
        // Looks up the contact by the raw sender number; returning an empty string lets the caller
        // fall back to the sender nickname.
        Optional<User> contactInfo = ContactCache.getInstance().getPhoneUser(number, false);
        if (contactInfo.isPresent()) {
            return contactInfo.get().getName();
        } else {
            LogUtils.error(TAG, "satellite subtitle cant get user info. ");
            return "";
        }
    }

    private static String getContentFromSatelliteMsgContent(SmcMapLocationData smcMapLocationData, Integer contentType) {
        String msgContent = SendNotificationHelper.getSmcTitle(smcMapLocationData, false, contentType);
        // Null or empty titles become an empty string, since appending null to a StringBuilder
        // would add the text null.
        if (msgContent == null || TextUtils.isEmpty(msgContent)) {
            LogUtils.info(TAG, "cant parse smc msg content. ");
            return "";
        }
        return msgContent;
    }

    private static boolean haveMeetimeContactPermission() {
        LogUtils.info(TAG, "has contact permission: "
                + SmcSpHelperApi.create().hasContactsAccess());
        return SmcSpHelperApi.create().hasContactsAccess();
    }

    private static boolean isCurrentUser(String fromPhone) {
        Context context = AppHolder.getInstance().getContext();
        // Both sides pass through the same formatter before an exact comparison, so matching
        // depends on the formatter's output rather than on the raw strings.
        fromPhone = PhoneNumberFormatter.formatNumber(context, fromPhone);
        return TextUtils.equals(fromPhone, PhoneNumberFormatter.formatNumber(context,
                AccountUtils.getPhoneNumber(context)));
    }

    private static String formatNumber(String number) {
        String formatNumber = number;
        if (!TextUtils.isEmpty(formatNumber)) {
            // Spaces are removed and the +86 prefix is added when absent: "12 34" becomes
            // "+861234", while "+86 12" becomes "+8612". Null or empty input is returned
            // unchanged.
            formatNumber = number.replace(" ", "");
            if (!formatNumber.startsWith(CHINESE_NUMBER_PREFIX)) {
                formatNumber = CHINESE_NUMBER_PREFIX + formatNumber;
            }
        }
        return formatNumber;
    }
}
