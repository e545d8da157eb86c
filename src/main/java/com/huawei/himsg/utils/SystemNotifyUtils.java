/*
 * Builds and sends system notices for chats, using only static methods and constants.
 * insertCallLogMsg turns a synced call record into a ContentValues row. It checks that the peer's
 * thread already exists, gets the thread id, fills a MessageItem through createMessageItem and
 * converts it. getContactNumber picks which local number to use for a peer. updateReviewFailMsg
 * marks an earlier failed message as sent once a new id arrives. reviewStrangeMessages sends a
 * stranger-check reply for a received message to the cloud. checkMsgCtrl tests the control-flag
 * bits.
 */
package com.huawei.himsg.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.calllogsync.SyncCallLogInfo;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * SystemNotifyUtils
 */
public class SystemNotifyUtils {
    private static final String TAG = SystemNotifyUtils.class.getSimpleName();

    /**
     * 收到陌生人消息，开关关闭，20010，只入库不默认拦截，展示给用户陌生人名称下方文字为：您的消息发送失败，因为对方还没有添加您为联系人
     */
    public static final int DENY_STRANGER_MSG_TURNED_ON = 20010;

    /**
     * 系统消息 对方没有添加您
     */
    public static final int OTHER_PARTY_DOES_NOT_ADD_ITSELF = 20012;

    /**
     * 判断消息超过字数
     */
    public static final int TEXT_LENGTH_EXCEEDS_THE_LIMIT = 20011;

    public static final String EVENT_BEIDOU_REPLY_MSG_ACK = "BEIDOU_REPLY_MSG_ACK";

    /**
     * 显示陌生人错误码
     */
    public static final String EVENT_STRANGER_MSG_ERROR_SHOW = "EVENT_STRANGER_MSG_ERROR_SHOW";

    /**
     * 默认文本长度超出限制
     */
    public static final int DEFAULT_TEXT_LENGTH_EXCEEDS_THE_LIMIT = 13;

    /**
     * msg flag控制接收方不显示消息
     */
    public static final int MSG_CTRL_FLAG_NOT_SHOW_MSG = 1;

    /**
     * MSG_CTRL_FLAG_STRANGE_CHECK_SENDER.
     */
    public static final int MSG_CTRL_FLAG_STRANGE_CHECK_SENDER = 2;

    public static final String EVENT_STRANGER_MSG_CHECK_RESULT = "EVENT_STRANGER_MSG_CHECK_RESULT";

    /**
     * This string and the next become the text content of the reply built in
     * reviewStrangeMessages, and the stranger-receive switch decides which one is sent.
     */
    public static final String RECEIVE_STRANGER_MSG = "receiveStrangerMsg";

    public static final String NOT_RECEIVE_STRANGER_MSG = "notReceiveStrangerMsg";

    /**
     * 通话记录通话时长.
     */
    public static final int CALL_LOG_CALL_DURATION = 1;

    /**
     * 通话记录已取消.
     */
    public static final int CALL_LOG_CANCELLED = 2;

    /**
     * 通话记录被对方挂断.
     */
    public static final int CALL_LOG_BY_OTHER = 3;

    /**
     * 其他设备抢答.
     */
    public static final int CALL_LOG_OTHER_DEVICES_ANSWER = 7;

    /**
     * 通话记录被对方拒接.
     */
    public static final int CALL_LOG_REJECTED = 5;

    /**
     * 其他设备拒接.
     */
    public static final int CALL_LOG_OTHER_DEVICES_REJECT = 304;

    /**
     * 一方通话记录属于系统消息
     */
    public static final String MESSAGE_APP_ONE_PARTY_CALL_RECORD = "message_app_one_party_call_record";

    /**
     * 一方屏蔽了对方，属于系统消息
     */
    public static final String MESSAGE_SHIELD_THE_OTHER_PARTY = "message_shield_the_other_party";

    /**
     * 一方被对方屏蔽了，属于系统消息
     */
    public static final String MESSAGE_BLOCKED_BY_THE_OTHER_PARTY = "message_blocked_by_the_other_party";

    /**
     * 判断是否限制显示感叹号
     */
    public static boolean checkMsgCtrl(int msgCtrl) {
        // True when bit 1 or bit 2 is set. For example, msgCtrl 3 or 2 gives true, while 4 gives
        // false because neither low bit is set.
        return (msgCtrl & MSG_CTRL_FLAG_NOT_SHOW_MSG) != 0
                || (msgCtrl & MSG_CTRL_FLAG_STRANGE_CHECK_SENDER) != 0;
    }

    /**
     * 本端插入通话日志(generate thread and insert).
     *
     * @param syncCallLogInfo parent item.
     * @return contentValues contentValues
     */
    public static ContentValues insertCallLogMsg(SyncCallLogInfo syncCallLogInfo) {
        // Callers must handle a null return, which this method gives for null input, missing
        // account ids, no matching thread, or failed conversion.
        if (syncCallLogInfo == null) {
            LogUtils.error(TAG, "syncCallLogInfo is null");
            return null;
        }
        // Both the peer's and the local account id are required; an empty one stops the insert
        // before any database access.
        if (TextUtils.isEmpty(syncCallLogInfo.getOtherAccountId())
            || TextUtils.isEmpty(syncCallLogInfo.getLocalAccountId())) {
            LogUtils.error(TAG, "accountId is null");
            return null;
        }

        int type = syncCallLogInfo.getDeviceType();
        int threadType;
        // 70: wearable thread, 0: communication thread
        if (type == DeviceTypeEnum.WATCH.value()) {
            // Watch calls go to the wearable thread type, and every other device type goes to the
            // communication thread.
            threadType = 70;
        } else {
            threadType = 0;
        }
        // Only an existing thread for the peer is accepted. If the lookup finds none, nothing is
        // created and null is returned, so the get-or-create step below runs only after this check
        // passes.
        if (!MessageDbManager.getInstance()
            .queryThreadByComIdThreadType(syncCallLogInfo.getOtherNumber(), syncCallLogInfo.getOtherAccountId(),
                syncCallLogInfo.getOtherComId(), threadType).isPresent()) {
            LogUtils.info(TAG, "thread is null");
            return null;
        }
        // The event type must be set before createMessageItem serializes the whole record into the
        // message body, so the stored JSON carries it.
        syncCallLogInfo.setEventType(MESSAGE_APP_ONE_PARTY_CALL_RECORD);
        int callType = syncCallLogInfo.getCallType();
        long threadId = MessageDbManager.getOrCreateThreadMsgCount(
            syncCallLogInfo.getOtherComId(), syncCallLogInfo.getOtherNumber(),
            syncCallLogInfo.getOtherAccountId(), threadType, type);
        MessageItem calllogItem = new MessageItem();
        createMessageItem(syncCallLogInfo, callType, threadId, calllogItem, type);
        // getSystemNotifyContentValues returns an Optional, and an empty one becomes null, the
        // same as the method's other failure returns.
        ContentValues contentValue = MessageDbUtil.getSystemNotifyContentValues(calllogItem).orElse(null);
        LogUtils.info(TAG,
            "callType:" + callType + " threadId:" + threadId);
        return contentValue;
    }

    /**
     * 封装消息
     *
     * @param syncCallLogInfo syncCallLogInfo
     * @param callType callType
     * @param threadId threadId
     * @param calllogItem calllogItem
     * @param type type
     */
    private static void createMessageItem(SyncCallLogInfo syncCallLogInfo, int callType, long threadId, MessageItem calllogItem, int type) {
        calllogItem.setThreadId(threadId);
        // call type 2: outgoing call, local side is the sender
        if (callType == 2) {
            // Address always holds the sender's com id and localAddress the recipient's. For an
            // outgoing call (2) the sender is local, so address gets the local com id and
            // localAddress the peer's. Otherwise the roles swap.
            calllogItem.setLocalAddress(syncCallLogInfo.getOtherComId());
            calllogItem.setRecipientAccountId(syncCallLogInfo.getOtherAccountId());
            calllogItem.setRecipientPhoneNum(syncCallLogInfo.getOtherNumber());
            calllogItem.setAddress(syncCallLogInfo.getLocalComId());
            calllogItem.setSenderAccountId(syncCallLogInfo.getLocalAccountId());
            calllogItem.setSenderPhoneNum(syncCallLogInfo.getLocalNumber());
        } else {
            calllogItem.setLocalAddress(syncCallLogInfo.getLocalComId());
            calllogItem.setRecipientAccountId(syncCallLogInfo.getLocalAccountId());
            calllogItem.setRecipientPhoneNum(syncCallLogInfo.getLocalNumber());
            calllogItem.setAddress(syncCallLogInfo.getOtherComId());
            calllogItem.setSenderAccountId(syncCallLogInfo.getOtherAccountId());
            calllogItem.setSenderPhoneNum(syncCallLogInfo.getOtherNumber());
        }
        calllogItem.setRead(1);
        // Type is 2 for an outgoing call and 1 otherwise, which matches the branch above. It
        // re-reads getCallType, which is the same value insertCallLogMsg passes in as callType.
        calllogItem.setType(syncCallLogInfo.getCallType() != 2 ? 1 : 2);
        calllogItem.setBody(JsonUtils.toJson(syncCallLogInfo));
        calllogItem.setContentType(1);
        calllogItem.setMsgOpt(1);
        calllogItem.setServiceType(9);
        calllogItem.setStatus(0);
        calllogItem.setDeviceType(type);
        // A positive getData() value is used as both the date and the sent date, and zero or
        // negative falls back to the current server time.
        if (syncCallLogInfo.getData() > 0) {
            calllogItem.setDate(syncCallLogInfo.getData());
            calllogItem.setSentDate(syncCallLogInfo.getData());
        } else {
            calllogItem.setDate(CaasUtil.getCurServerTime());
            calllogItem.setSentDate(CaasUtil.getCurServerTime());
        }
    }

    /**
     * grt contact number
     *
     * @param accountId accountId
     * @param number number
     * @return String
     */
    public static String getContactNumber(String accountId, String number) {
        // If either argument is empty, the number argument is returned unchanged. Otherwise that
        // argument is used only for the user lookup and is not returned itself.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(number)) {
            LogUtils.error(TAG, "peerAccountId or peerPhoneNumber is null");
            return number;
        }

        // The result starts as the current user's normal number, or an empty string when no group
        // manager or current user is available.
        User currentUser = HiMsgManagerFactory.getGroupInstance()
            .flatMap(IGroupManager::getCurrentUser).orElse(null);
        String initNumber = "";
        if (currentUser != null) {
            initNumber = currentUser.getNormalNum();
            LogUtils.info(TAG, "init normal number: " + LogUtils.toLogSafePhoneNumber(initNumber));
        }
        User queryUser = ChatUtils.getUser(accountId, number, false).orElse(null);
        // The queried user's number replaces the starting value only when it differs and
        // ChatUtils.isSelfChatting accepts it. Otherwise the starting value, which may be empty,
        // is returned.
        if (queryUser != null
            && !TextUtils.equals(initNumber, queryUser.getMeetimeNumber())
            && ChatUtils.isSelfChatting(queryUser.getMeetimeNumber(), AppHolder.getInstance().getContext())) {
            initNumber = queryUser.getMeetimeNumber();
            LogUtils.info(TAG, "init meetime number: " + LogUtils.toLogSafePhoneNumber(initNumber));
        }
        return initNumber;
    }

    /**
     * Check existing review failure information
     *
     * @param oldMsgId Original news ID
     * @param newMsgId New Message Unique ID
     */
    public static void updateReviewFailMsg(String oldMsgId, long newMsgId) {
        // An empty old id returns before any database query.
        if (TextUtils.isEmpty(oldMsgId)) {
            LogUtils.info(TAG, "globalMsgId is null ");
            return;
        }
        MessageItem item = MessageDbHelper.queryRelateMsgItem(oldMsgId);
        // Nothing is updated when no related row is found or its id is not positive.
        if (item == null || item.getId() <= 0) {
            return;
        }

        int errorCode = item.getErrorCode();
        LogUtils.info(TAG, "updateReviewFailMsg errorCode: " + errorCode
                + " msg id:" + item.getId() + " type:" + item.getType());
        // message type 4: failed message
        if (item.getType() == 4
                && (errorCode == DENY_STRANGER_MSG_TURNED_ON
                || errorCode == TEXT_LENGTH_EXCEEDS_THE_LIMIT
                || errorCode == OTHER_PARTY_DOES_NOT_ADD_ITSELF)) {
            // Only type-4 rows whose error code is 20010, 20011 or 20012 are switched to success
            // with newMsgId. For example, a type-4 row with error 20011 is updated, while the same
            // row with any other error code, or a row of another type, is left as is.
            MessageDbHelper.updateSuccessMessageToTable(item.getId(), newMsgId);
        }
    }

    /**
     * Replenish stranger message check result to cloud
     *
     * @param msgObj Notification Sender Information
     */
    public static void reviewStrangeMessages(MessageObj msgObj) {
        // Without a received message there is nothing to reference, so no reply is sent.
        if (msgObj == null) {
            LogUtils.error(TAG, "globalMsgId is null");
            return;
        }

        // A newly generated global id identifies this reply, and refGlobalMsgId ties it to the
        // message being checked.
        HwMessageData hwMessageData = new HwMessageData();
        hwMessageData.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
        hwMessageData.setRefGlobalMsgId(msgObj.getGlobalMsgId());
        hwMessageData.setMsgServiceType(5);
        hwMessageData.setMsgType(0);
        hwMessageData.setMsgContentType(1);
        // option type 21: stranger message check
        hwMessageData.setMsgOptionType(21);
        // Sender and recipient are swapped relative to msgObj, so the reply goes from the original
        // recipient back to the original sender. The sender account id is read from local shared
        // preferences.
        hwMessageData.setSender(msgObj.getRecipientComId());
        hwMessageData.setSenderAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        String phoneNumber = msgObj.getRecipientPhoneNumber();
        // When the message has no recipient phone number, the current user's normal number is used
        // instead, or null if none is available.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = HiMsgManagerFactory.getMessageInstance().flatMap(IMessageManager::getCurrentUser)
                    .map(User::getNormalNum).orElse(null);
        }
        hwMessageData.setSenderPhoneNumber(phoneNumber);
        hwMessageData.setRecipientAccountId(msgObj.getSenderAccountId());
        hwMessageData.setRecipientPhoneNumber(msgObj.getSenderPhoneNumber());
        hwMessageData.setRecipient(msgObj.getSenderComId());
        hwMessageData.setRecipientDevType(msgObj.getDeviceType());
        if (MessageDeliveryHelper.getInstance().isStrangerMessageReceiveEnable()) {
            hwMessageData.setTextContent(NOT_RECEIVE_STRANGER_MSG);
        } else {
            hwMessageData.setTextContent(RECEIVE_STRANGER_MSG);
        }
        HwMsgManager.sendNotifyToCloud(hwMessageData);
        LogUtils.info(TAG, "stranger switch is true msgId is:" + hwMessageData.getRefGlobalMsgId());
    }
}
