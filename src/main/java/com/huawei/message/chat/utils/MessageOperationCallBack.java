/*
 * Implements the messaging engine's lifecycle callbacks for one-to-one chats. It decides whether
 * incoming or outgoing messages are blocked, using the relationship stored in the message
 * database. Before an incoming message is written, it reports senders that match no known user as
 * strangers. When a send or receive is recorded, it can build a system tip saying the peer's
 * number was set or changed. getInsertSentMessageData and getInsertRecvMessageData read
 * mContactNumber, which only the matching shouldAppInsert method assigns, so each pair must run in
 * that order on the same instance.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.MeetimeMessageCallback;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.NotificationResendManager;
import com.huawei.himsg.notification.NotificationUtils;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.tips.ContactNumberTipUtils;
import com.huawei.himsg.tips.model.ContactNumberTip;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.provider.ResendMsgDatabaseHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Optional;

/**
 * 消息的生命周期回调接口
 *
 */
public class MessageOperationCallBack implements MeetimeMessageCallback {
    /**
     * log tag
     */
    private static final String TAG = "MessageOperationCallBack";

    /**
     * 用户在黑名单中标识
     */
    private static final int BLACK = 0;

    /**
     * 被加入黑名单的标识
     */
    private static final int BEEN_BLACKED = 1;

    /**
     * Relationship value meaning no block applies; blockReceiveMessage rejects a single-chat
     * message for any relationship other than this one.
     */
    private static final int NO_BLACKED = -1;

    /**
     * 当前是否存在联系人中标识
     */
    private static final int IS_CONTACT = 0;

    /**
     * 当前是否存在联系人中标识
     */
    private static final int IS_STRANGER = 1;

    /**
     * 消息操作类型:自定义提示
     */
    private static final int MESSAGE_SYSTEM_OPTION_TYPE = 10;

    /**
     * 判断最小值
     */
    private static final long MIN_NUM_VALUE = 1;

    /**
     * 当前联系人号码存储
     */
    private String mContactNumber;

    /**
     * Own contact numbers from RegisterModeUtils, reloaded on every shouldInsertMessage call and
     * read right after it by the shouldAppInsert methods; exactly one entry makes them return
     * false, two or more make them return true.
     */
    private List<String> mContactList;

    /**
     * 延迟处理
     */
    private static final long DELAY_MILLIS = 500;

    /**
     * Copies the sender and recipient com IDs, phone numbers, the global and referenced global
     * message IDs, and the caller account ID from the bundle into a new MessageObj. Each missing
     * key becomes "". isDuplicate is only logged.
     */
    private MessageObj buildMessageObj(Bundle bundle, boolean isDuplicate) {
        LogUtils.info(TAG, "reviewStrangerMsg isDuplicate is:" + isDuplicate);
        MessageObj messageObj = new MessageObj();
        messageObj.setRecipientComId(BundleHelper.getString(bundle,
                "message_to_com_id", ""));
        messageObj.setRecipientPhoneNumber(BundleHelper.getString(bundle,
                "message_callee_phone_number", ""));
        messageObj.setSenderComId(BundleHelper.getString(bundle,
                "message_from_com_id", ""));
        messageObj.setSenderPhoneNumber(BundleHelper.getString(bundle,
                "message_caller_phone_number", ""));
        messageObj.setGlobalMsgId(BundleHelper.getString(bundle,
                "global_message_id", ""));
        messageObj.setRefGlobalMsgId(BundleHelper.getString(bundle,
                "refglobal_message_id", ""));
        messageObj.setSenderAccountId(BundleHelper.getString(bundle,
                "message_caller_account_id", ""));
        return messageObj;
    }

    /**
     * True only when the service type is 11 or 5, the pair every single-chat path here accepts,
     * and NotificationUtils also accepts the opt type.
     */
    private boolean checkSingleMsg(int serviceType, int optType) {
        return (serviceType == 11
                || serviceType == 5) && NotificationUtils.isValidOptType(optType);
    }

    /**
     * Accepts content types 37, 43 and 44; hasDuplicatedBeiDouMessages checks them together with
     * type 40.
     */
    private boolean isBeiDouContentType(int contentType) {
        return contentType == 37
                || contentType == 43
                || contentType == 44;
    }

    @Override
    public boolean blockReceiveMessage(Bundle bundle) {
        // A null bundle is never blocked.
        if (bundle == null) {
            return false;
        }
        int serviceType = BundleHelper.getInt(bundle, "message_service_type", 0);
        String accountId = BundleHelper.getString(bundle, "message_caller_account_id", "");
        // For service type 8, a message is rejected only when all of these hold: the caller is a
        // stored official account, its identity equals the assistant identity value, the receive
        // switch is shown, and receiving is turned off.
        if (serviceType == 8) {
            OfficialAccountData officialAccountData =
                    OfficialAccountDbManager.queryOfficialAccountById(accountId).orElse(null);
            if (officialAccountData != null
                    && officialAccountData.getOfficialAccountIentity() ==
                    OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()
                    && SmcSpHelperApi.create().isShowReceiveMsgSwitch()
                    &&  !SmcSpHelperApi.create().isReceiveMsg()) {
                LogUtils.info(TAG, "reject beidou msg");
                return true;
            }
        }

        // Service type 8 messages that were not rejected above, and every other non-single-chat
        // type, are let through here.
        if (serviceType != 11 && serviceType != 5) {
            LogUtils.info(TAG, "blockReceiveMessage. type is invalid. type: " + serviceType);
            return false;
        }

        //以下流程为单聊消息流程
        String peerAccountId = BundleHelper.getString(bundle, "message_callee_account_id", "");
        String globalMsgId = BundleHelper.getString(bundle, "global_message_id", "");
        // Arguments go callee first, then caller; blockSendMessage passes them in the opposite
        // order.
        int relationType = MessageDbManager.getInstance().getRelationShip(peerAccountId, accountId);
        LogUtils.info(TAG, "blockReceiveMessage serviceType: " + serviceType + " relationShip: "
            + relationType + " globalMsgId: " + globalMsgId);

        // Any value other than -1 blocks the message, e.g. BLACK (0) or BEEN_BLACKED (1).
        return relationType != NO_BLACKED;
    }

    @Override
    public int beforeMsgInsertDb(Bundle bundle) {
        // Every path except a single-chat stranger message returns 0, which equals IS_CONTACT.
        if (bundle == null) {
            return 0;
        }
        int serviceType = BundleHelper.getInt(bundle, "message_service_type", 0);
        // optType is read from its own key (spelled "message_operation_ype"), so checkSingleMsg
        // validates the real opt type.
        int optType = BundleHelper.getInt(bundle, "message_operation_ype", 1);
        // deviceType defaults to 0 when the key is absent, and getThreadType combines it with the
        // service type.
        int deviceType = BundleHelper.getInt(bundle, "message_from_device_type", 0);
        boolean checkSingleMsg = checkSingleMsg(serviceType, optType);
        int threadDeviceType = MessageDataManager.getThreadType(serviceType, deviceType);
        LogUtils.info(TAG, "serviceType:" + serviceType + ",deviceType:" + deviceType + ",threadType:" + threadDeviceType);
        // Only thread type 0 continues; a valid single-chat message that maps to any other thread
        // type still returns 0.
        if (!checkSingleMsg || threadDeviceType != 0) {
            LogUtils.info(TAG, "beforeMsgInsertDb. type is invalid. type: " + serviceType);
            return 0;
        }
        String curUserAccount = BundleHelper.getString(bundle, "message_caller_account_id", "");
        String peerUserAccount = BundleHelper.getString(bundle, "message_callee_account_id", "");
        //以下流程为发送给自己的消息
        if (TextUtils.equals(curUserAccount, peerUserAccount)) {
            LogUtils.info(TAG, "myself msg ");
            return 0;
        }
        //以下流程为单聊消息流程:
        //根据插入单聊消息，筛查陌生人，计算筛选结果
        String globalMsgId = BundleHelper.getString(bundle, "global_message_id", "");
        String phoneNumber = BundleHelper.getString(bundle, "message_caller_phone_number", "");
        String sourceMsgId = BundleHelper.getString(bundle, "fragment_source_msg_id", "");
        // A caller counts as a contact only when ChatUtils.getUser finds a user for the account ID
        // and phone number; an empty result makes the result 1.
        int ifStranger = ChatUtils.getUser(curUserAccount, phoneNumber, false, false).isPresent() ? IS_CONTACT : IS_STRANGER;
        LogUtils.info(TAG, "beforeMsgInsertDb globalMsgId:" + globalMsgId + " sourceMsgId:" + sourceMsgId + " isStranger:" + ifStranger);
        if (ifStranger == IS_STRANGER) {
            //根据筛选结果处理单聊消息：分通知和插入单聊列表
            MessageObj messageObj = buildMessageObj(bundle, false);
            // A missing fragment_offset defaults to -1, and reviewStrangeMsg acts on a
            // non-duplicate only at offset 0, so such a bundle triggers no review.
            int offset = BundleHelper.getInt(bundle, "fragment_offset", -1);
            reviewStrangeMsg(sourceMsgId, messageObj, false, offset);
        }
        return ifStranger;
    }

    /**
     * A duplicate is reviewed at once on the calling thread. A non-duplicate is handled only when
     * sourceMsgId is non-empty and offset is 0; any other offset, or an empty ID, does nothing.
     */
    private void reviewStrangeMsg(String sourceMsgId, MessageObj messageObj, boolean isDuplicate, int offset) {
        LogUtils.info(TAG,  "isDuplicate:" + isDuplicate + " offset:" + offset + " sourceMsgId:" + sourceMsgId);
        if (isDuplicate) {
            SystemNotifyUtils.reviewStrangeMessages(messageObj);
        } else if (!TextUtils.isEmpty(sourceMsgId) && offset == 0) {
            // The 500 ms delay runs on a Handler bound to the main looper, but the database update
            // and review are handed to ThreadExecutor so they run off the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(
                () -> ThreadExecutor.getInstance().execute(() -> {
                    int oldMsgCtrl = messageObj.getMsgCtrl();
                    // 清除标志位 1，设置标志位 2
                    int newMsgCtrl = ((oldMsgCtrl & ~1) | 2);
                    MessageDbHelper.updateMsgCtrl(sourceMsgId, newMsgCtrl, false);
                    SystemNotifyUtils.reviewStrangeMessages(messageObj);
                }), DELAY_MILLIS);
        }
    }

    /**
     * Marks the message as failed in the resend table with -1 and reports it to the sent-failed
     * listener with STATUS_COPY_TO_LOCAL_FAILED. It then adds the option type to the same
     * ResendMsg and passes it to onContactBlocked. The first table update therefore sees only the
     * message ID.
     */
    private void sendFailMessage(HwMessageData messageData) {
        final ResendMsgDatabaseHelper.ResendMsg failedMessage = new ResendMsgDatabaseHelper.ResendMsg();
        failedMessage.setMsgId(messageData.getMsgId());
        ResendMsgDatabaseHelper.getInstance().updateFailMessageToTable(failedMessage, -1);

        MessageObj message = new MessageObj();
        message.setId(messageData.getMsgId());
        message.setThreadId(messageData.getThreadId());
        message.setGlobalMsgId(messageData.getGlobalMsgId());
        message.setContentType(messageData.getMsgContentType());
        NotificationResendManager.getInstance().getSentFailedListener()
                .onMessageSentFailed(message, FileStatus.STATUS_COPY_TO_LOCAL_FAILED, false);
        failedMessage.setOptType(messageData.getMsgOptionType());
        ResendMsgDatabaseHelper.getInstance().onContactBlocked(failedMessage);
    }

    /**
     * Returns false when the number is unchanged, or when no current number is known and the new
     * number equals the user's own stored number; otherwise it returns true. Example: cur "" with
     * new equal to the own number gives false; cur "A" with new "B" gives true.
     */
    private boolean checkIfNeedCreate(Context context, String curNumber, String newNumber) {
        String myPhoneNum = SharedPreferencesUtils.getPhoneNumber(context);
        if (TextUtils.equals(curNumber, newNumber)) {
            LogUtils.info(TAG, "checkIfNeedCreate. curNumber:" + LogUtils.toLogSafePhoneNumber(curNumber));
            return false;
        }
        if (TextUtils.isEmpty(curNumber) && TextUtils.equals(myPhoneNum, newNumber)) {
            LogUtils.info(TAG, "checkIfNeedCreate. curNumber is empty.");
            return false;
        }
        return true;
    }

    /**
     * Every tip gets the event type contact_number_change; only the sub-event type, thread,
     * account and number vary.
     */
    private ContactNumberTip createContactNumberTip(long threadId, String subEventType, String peerAccountId,
                                                    String newContactNumber) {
        ContactNumberTip tip = new ContactNumberTip();
        tip.setEventType("contact_number_change");
        tip.setThreadId(threadId);
        tip.setSubEventType(subEventType);
        tip.setAccountId(peerAccountId);
        tip.setPhoneNumber(newContactNumber);
        return tip;
    }

    /**
     * On the send path, the new number is the message's sender phone number and the peer is the
     * recipient account. No tip is produced when either value is empty or the recipient number
     * equals one of the user's own formatted numbers. In an empty thread, the tip is "setting"
     * when no current number is known or the number is unchanged, and "change" otherwise. In a
     * later thread, a tip is produced only if checkIfNeedCreate allows it, and it is always
     * "change".
     */
    private Optional<ContactNumberTip> insertContactNumberTipForSend(Context context, HwMessageData messageData) {
        String curNumber = mContactNumber;
        String newNumber = messageData.getSenderPhoneNumber();
        String peerAccountId = messageData.getRecipientAccountId();
        if (TextUtils.isEmpty(peerAccountId) || TextUtils.isEmpty(newNumber) ||
                isSelfChatting(messageData.getRecipientPhoneNumber(), context)) {
            return Optional.empty();
        }
        String subEventType;
        if (messageData.getThreadMsgCount() == 0) {
            if (TextUtils.isEmpty(curNumber) || TextUtils.equals(curNumber, newNumber)) {
                subEventType = "sub_event_contact_setting_number";
            } else {
                subEventType = "sub_event_contact_number_change";
            }
        } else {
            if (!checkIfNeedCreate(context, curNumber, newNumber)) {
                return Optional.empty();
            }
            subEventType = "sub_event_contact_number_change";
        }
        return Optional.of(createContactNumberTip(messageData.getThreadId(), subEventType, peerAccountId, newNumber));
    }

    /**
     * On the receive path, multi-device flag 1 reads the number and account as the send path does
     * (sender number, recipient account); any other flag uses the recipient number and sender
     * account. Unlike the send path, this path has no self-chat check.
     */
    private Optional<ContactNumberTip> insertContactNumberTipForRecv(Context context, HwMessageData messageData) {
        String curNumber = mContactNumber;
        String newNumber;
        if (messageData.getMultiDeviceFlag() == 1) {
            newNumber = messageData.getSenderPhoneNumber();
        } else {
            newNumber = messageData.getRecipientPhoneNumber();
        }
        String peerAccountId;
        if (messageData.getMultiDeviceFlag() == 1) {
            peerAccountId = messageData.getRecipientAccountId();
        }else {
            peerAccountId = messageData.getSenderAccountId();
        }
        if (TextUtils.isEmpty(peerAccountId) || TextUtils.isEmpty(newNumber)) {
            return Optional.empty();
        }
        String subEventType;
        if (messageData.getThreadMsgCount() == 0) {
            if (TextUtils.isEmpty(curNumber) || TextUtils.equals(curNumber, newNumber)) {
                subEventType = "sub_event_contact_setting_number";
            } else {
                subEventType = "sub_event_contact_number_auto_change";
            }
        } else {
            if (!checkIfNeedCreate(context, curNumber, newNumber)) {
                return Optional.empty();
            }
            // Later messages with flag 1 produce a "change" tip; all other flags produce
            // "auto_change", which getInsertRecvMessageData dates just before the message.
            if (messageData.getMultiDeviceFlag() == 1) {
                subEventType = "sub_event_contact_number_change";
            } else {
                subEventType = "sub_event_contact_number_auto_change";
            }
        }

        return Optional.of(createContactNumberTip(messageData.getThreadId(), subEventType, peerAccountId, newNumber));
    }

    /**
     * Returns true only when shouldInsertMessage passes, a peer user is found, and the user has
     * more than one contact number. Before the final size test, it stores the peer's number and
     * may start an asynchronous number update, so that side effect also happens when false is
     * returned.
     */
    @Override
    public boolean shouldAppInsertSentMessage(HwMessageData messageData) {
        LogUtils.info(TAG, "shouldAppInsertSentMessage enter.");
        if (messageData == null) {
            return false;
        }
        // 最后添加上提示消息插入数据库
        if (!shouldInsertMessage(messageData)) {
            return false;
        }

        final User peerUser = ChatUtils.getUser(messageData.getRecipientAccountId(), messageData.getRecipientPhoneNumber(), false).orElse(null);
        if (peerUser == null) {
            LogUtils.info(TAG, "shouldAppInsertSentMessage. peerUser is null");
            return false;
        }
        // This stored number is the baseline that updateMeetimeNumberForSend and
        // insertContactNumberTipForSend compare the message's number against.
        mContactNumber = peerUser.getMeetimeNumber();
        // 更新最新联系人号码到数据库中
        updateMeetimeNumberForSend(messageData);
        // A size of 0 cannot reach this point because shouldInsertMessage rejects an empty list.
        if (mContactList.size() == 1) {
            // 只有单卡才直接插入数据库
            return false;
        }
        LogUtils.info(TAG, "shouldAppInsertSentMessage end. contactNumber:" + LogUtils.toLogSafeId(mContactNumber));
        return true;
    }

    /**
     * Same flow as the send method, except the peer lookup depends on the multi-device flag and
     * the receive-side number update is used.
     */
    @Override
    public boolean shouldAppInsertRecvMessage(HwMessageData messageData) {
        if (messageData == null) {
            return false;
        }
        // 最后添加上提示消息插入数据库
        if (!shouldInsertMessage(messageData)) {
            return false;
        }
        User peerUser;
        // Flag 1 looks up the recipient as the peer; any other flag looks up the sender.
        if (messageData.getMultiDeviceFlag() == 1) {
            peerUser = ChatUtils.getUser(messageData.getRecipientAccountId(), messageData.getRecipientPhoneNumber(), false).orElse(null);
        } else {
            peerUser = ChatUtils.getUser(messageData.getSenderAccountId(), messageData.getSenderPhoneNumber(), false).orElse(null);

        }
        if (peerUser == null) {
            LogUtils.info(TAG, "shouldAppInsertRecvMessage. peerUser is null");
            return false;
        }
        mContactNumber = peerUser.getMeetimeNumber();
        // 更新最新联系人号码到数据库中
        updateMeetimeNumberForRecv(messageData);
        if (mContactList.size() == 1) {
            // 只有单卡才直接插入数据库
            return false;
        }
        LogUtils.info(TAG, "shouldAppInsertRecvMessage end. contactNumber:"
                + LogUtils.toLogSafePhoneNumber(mContactNumber));
        return true;
    }

    /**
     * Rejects messages with an empty sender account or phone, service types other than 11 and 5,
     * and a null or empty own-number list. It also refreshes mContactList, which callers read
     * immediately after a true result.
     */
    private boolean shouldInsertMessage(HwMessageData messageData) {
        LogUtils.info(TAG, "shouldInsertMessage enter.");
        if (TextUtils.isEmpty(messageData.getSenderAccountId()) ||
                TextUtils.isEmpty(messageData.getSenderPhoneNumber())) {
            LogUtils.info(TAG, "shouldInsertMessage. params is invalid");
            return false;
        }
        if (messageData.getMsgServiceType() != 11 && messageData.getMsgServiceType() != 5) {
            LogUtils.info(TAG, "shouldInsertMessage. type is invalid. type: " + messageData.getMsgType());
            return false;
        }
        mContactList = RegisterModeUtils.getContactNumberList(AppHolder.getInstance().getContext());
        if (mContactList == null || mContactList.size() <= 0) {
            LogUtils.info(TAG, "shouldInsertMessage. mContactList is invalid.");
            return false;
        }
        return true;
    }

    /**
     * The tip is checked and inserted 500 ms later through a Handler tied to the calling thread's
     * looper. It is skipped when the first record queryFirstMsgByThread returns already carries
     * the same event type, so such a tip is not inserted twice at that position.
     */
    private void insertBlackListTip(String tip, long threadId) {
        new Handler().postDelayed(() -> {
            LogUtils.info(TAG,"eventType:" + tip + " threadId:" +  threadId);
            ContactNumberTip contactNumberTip =
                MessageDbManager.getInstance()
                    .queryFirstMsgByThread(threadId).orElse(null);
            if (contactNumberTip != null && tip.equals(contactNumberTip.getEventType())) {
                return;
            } else {
                MessageDbManager.getInstance().insertBlackListTip(tip,threadId);
            }
        }, 500);
    }

    /**
     * Compares the peer number with each own contact number after formatHwAccountNumber formats
     * it; a null list means not self-chatting.
     */
    private boolean isSelfChatting(String peerPhoneNumber, Context context) {
        List<String> contactNumberList = RegisterModeUtils.getContactNumberList(context);
        if (contactNumberList == null) {
            return false;
        }
        for (String contactNumber : contactNumberList) {
            if (TextUtils.equals(peerPhoneNumber,
                    PhoneNumberUtil.formatHwAccountNumber(context, contactNumber))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same single-chat filter as beforeMsgInsertDb, but uses the recipient device
     * type. Missing caller or callee account info, or a thread ID of 0, means the message is not
     * blocked.
     */
    @Override
    public boolean blockSendMessage(MessageParams messageParams) {
        if (messageParams == null) {
            return false;
        }
        int serviceType = messageParams.getMsgServiceType();
        boolean isSupportedType = serviceType == 11 || serviceType == 5;
        int deviceType = messageParams.getRecipientDevType();
        int threadDeviceType = MessageDataManager.getThreadType(serviceType, deviceType);
        LogUtils.info(TAG, "serviceType:" + serviceType + ",RecipientDevType:" + deviceType + ",threadDeviceType:" + threadDeviceType);
        if (!isSupportedType || threadDeviceType != 0) {
            LogUtils.info(TAG, "shouldInsertMessage. type is invalid. type: " + serviceType);
            return false;
        }
        //以下流程为单聊消息流程
        HwMessageData messageData = new HwMessageData();
        messageData.setMsgId(messageParams.getMsgId());
        messageData.setGlobalMsgId(messageParams.getGlobalMsgId());
        messageData.setMsgContentType(messageParams.getMsgContentType());
        final AccountInfo callerAccountInfo = messageParams.getCallerAccountInfo();
        final AccountInfo calleeAccountInfo = messageParams.getCalleeAccountInfo();
        if (callerAccountInfo == null || calleeAccountInfo == null) {
            LogUtils.info(TAG, "callerAccountInfo or calleeAccountInfo is invalid");
            return false;
        }
        String callerAccountId = callerAccountInfo.getAccountId();
        String calleeAccountId = calleeAccountInfo.getAccountId();
        String calleePhoneNumber = calleeAccountInfo.getPhoneNumber();
        // The thread ID is fetched or created before the relationship check because
        // sendFailMessage and the blacklist tip both need it.
        long threadId =
                MessageDbManager.getInstance().getOrCreateThreadId(AppHolder.getInstance().getContext(),
                        messageParams.getRecipient(), calleePhoneNumber, calleeAccountId, BLACK);
        if (threadId == 0L) {
            LogUtils.info(TAG, "threadId is invalid");
            return false;
        }
        messageData.setThreadId(threadId);
        // Caller first, then callee, the reverse of the argument order in blockReceiveMessage.
        int relationship = MessageDbManager.getInstance().getRelationShip(callerAccountId, calleeAccountId);
        LogUtils.info(TAG, "blockSendMessage serviceType: " + serviceType + " relationShip: "
            + relationship + " msgId: " + messageData.getMsgId());
        // Both blocking relationships mark the message as failed and return true; they differ only
        // in the tip event type. Every other relationship value lets the send proceed.
        if (relationship == BLACK) {
            sendFailMessage(messageData);
            insertBlackListTip("message_shield_the_other_party", messageData.getThreadId());
            return true;
        } else if (relationship == BEEN_BLACKED) {
            sendFailMessage(messageData);
            insertBlackListTip("message_blocked_by_the_other_party", messageData.getThreadId());
            return true;
        }

        return false;
    }

    /**
     * Returns null when no tip applies. Otherwise it returns a new read system message of type 9
     * whose body is the tip as JSON, with option type 10 and content type 1. The message is
     * stamped with the current server time and uses sender "ContactNumberTip".
     */
    @Override
    public HwMessageData getInsertSentMessageData(HwMessageData messageData) {
        LogUtils.info(TAG, "getInsertSentMessageData enter.");
        if (messageData == null) {
            return null;
        }
        LogUtils.info(TAG, "getInsertSentMessageData. threadId:" + messageData.getThreadId()
                + ",peerAccountId:" + LogUtils.toLogSafeId(messageData.getSenderAccountId())
                + ",peerPhoneNumber:" + LogUtils.toLogSafePhoneNumber(messageData.getSenderPhoneNumber())
                + ",recipientAccountId:" + LogUtils
                .toLogSafeId(messageData.getRecipientAccountId())
                + ",recipientPhoneNum:" + LogUtils
                .toLogSafePhoneNumber(messageData.getRecipientPhoneNumber()));
        // The tip decision compares against mContactNumber, which is correct only after
        // shouldAppInsertSentMessage has run for this message.
        Optional<ContactNumberTip> contactNumberTipOptional =
                insertContactNumberTipForSend(AppHolder.getInstance().getContext(), messageData);
        ContactNumberTip tip = contactNumberTipOptional.orElse(null);
        if (tip == null) {
            return null;
        }
        String tipJson = JsonUtils.toJson(tip);
        final HwMessageData tipMsgData = new HwMessageData(9, tipJson);
        tipMsgData.setMsgOptionType(MESSAGE_SYSTEM_OPTION_TYPE);
        tipMsgData.setMsgContentType(1);
        tipMsgData.setThreadId(messageData.getThreadId());
        tipMsgData.setRead(1);
        tipMsgData.setMsgType(1);
        tipMsgData.setMsgTime(CaasUtil.getCurServerTime());
        tipMsgData.setSender("ContactNumberTip");
        LogUtils.info(TAG, "getInsertSentMessageData end. accountId:"
                + LogUtils.toLogSafeId(tip.getAccountId()) + ",contactPhoneNumber:"
                + LogUtils.toLogSafePhoneNumber(tip.getPhoneNumber()));
        return tipMsgData;
    }

    /**
     * Builds the receive-side tip message the same way as getInsertSentMessageData, except for how
     * the timestamp is chosen.
     */
    @Override
    public HwMessageData getInsertRecvMessageData(HwMessageData messageData) {
        LogUtils.info(TAG, "getInsertRecvMessageData enter.");
        if (messageData == null) {
            LogUtils.info(TAG, "getInsertRecvMessageData messageData is null.");
            return null;
        }
        LogUtils.info(TAG, "getInsertRecvMessageData. threadId:" + messageData.getThreadId()
                + ",peerAccountId:" + LogUtils.toLogSafeId(messageData.getSenderAccountId())
                + ",peerPhoneNumber:" + LogUtils.toLogSafePhoneNumber(messageData.getSenderPhoneNumber())
                + ",recipientAccountId:" + LogUtils
                .toLogSafeId(messageData.getRecipientAccountId())
                + ",recipientPhoneNum:" + LogUtils
                .toLogSafePhoneNumber(messageData.getRecipientPhoneNumber()));

        Optional<ContactNumberTip> contactNumberTipOptional =
                insertContactNumberTipForRecv(AppHolder.getInstance().getContext(), messageData);
        ContactNumberTip tip = contactNumberTipOptional.orElse(null);
        if (tip == null) {
            return null;
        }
        String tipJson = JsonUtils.toJson(tip);
        final HwMessageData tipMsgData = new HwMessageData(9, tipJson);
        tipMsgData.setMsgOptionType(MESSAGE_SYSTEM_OPTION_TYPE);
        tipMsgData.setMsgContentType(1);
        tipMsgData.setThreadId(messageData.getThreadId());
        tipMsgData.setRead(1);
        tipMsgData.setMsgType(1);
        // Example: a message time of 1000 gives the tip the time 999. A message time of 0 fails
        // the guard, so the tip uses the current server time instead of a negative value.
        if ("sub_event_contact_number_auto_change".equals(tip.getSubEventType())
                && messageData.getMsgTime() >= MIN_NUM_VALUE) {
            // 联系人号码自动更新的提示放在收到的消息的前面
            tipMsgData.setMsgTime(messageData.getMsgTime() - MIN_NUM_VALUE);
        } else {
            tipMsgData.setMsgTime(CaasUtil.getCurServerTime());
        }
        tipMsgData.setSender("ContactNumberTip");
        LogUtils.info(TAG, "getInsertRecvMessageData end. accountId:"
                + LogUtils.toLogSafeId(tip.getAccountId()) + ",contactPhoneNumber:"
                + LogUtils.toLogSafePhoneNumber(tip.getPhoneNumber()));
        return tipMsgData;
    }

    /**
     * Writes the sender phone number as the recipient account's number on ThreadExecutor. It skips
     * the write when the number already equals mContactNumber or when either value is empty.
     */
    private void updateMeetimeNumberForSend(HwMessageData messageData) {
        String phoneNum = messageData.getSenderPhoneNumber();
        String peerAccountId = messageData.getRecipientAccountId();
        if (TextUtils.equals(mContactNumber, phoneNum)) {
            LogUtils.info(TAG, "updateMeetimeNumberForSend. curNumber:" + LogUtils.toLogSafePhoneNumber(mContactNumber));
            return;
        }
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(peerAccountId)) {
            LogUtils.info(TAG, "updateMeetimeNumberForSend. newContactNumber:"
                    + LogUtils.toLogSafePhoneNumber(phoneNum) + ", peerAccountId:" + LogUtils.toLogSafeId(mContactNumber));
            return;
        }
        ThreadExecutor.getInstance().execute(() -> ContactNumberTipUtils.updateContactNumberInDb(peerAccountId, phoneNum));
    }

    /**
     * Picks the number and account by multi-device flag, as insertContactNumberTipForRecv does,
     * and skips the write when the number matches mContactNumber or either value is empty.
     */
    private void updateMeetimeNumberForRecv(HwMessageData messageData) {
        String phoneNum;
        String peerAccountId;
        if (messageData.getMultiDeviceFlag() == 1) {
            if (TextUtils.equals(mContactNumber, messageData.getSenderPhoneNumber())) {
                LogUtils.info(TAG, "updateMeetimeNumberForRecv."
                    + "curNumber:" + LogUtils.toLogSafePhoneNumber(mContactNumber));
                return;
            }
            phoneNum = messageData.getSenderPhoneNumber();
            peerAccountId = messageData.getRecipientAccountId();
        } else {
            if (TextUtils.equals(mContactNumber, messageData.getRecipientPhoneNumber())) {
                LogUtils.info(TAG, "updateMeetimeNumberForRecv. curNumber:"
                    + LogUtils.toLogSafePhoneNumber(mContactNumber));
                return;
            }
            phoneNum = messageData.getRecipientPhoneNumber();
            peerAccountId = messageData.getSenderAccountId();
        }

        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(peerAccountId)) {
            LogUtils.info(TAG, "updateMeetimeNumberForRecv. curNumber:"
                    + LogUtils.toLogSafePhoneNumber(mContactNumber) + ", peerAccountId:" + LogUtils.toLogSafeId(mContactNumber));
            return;
        }
        ThreadExecutor.getInstance().execute(() -> ContactNumberTipUtils.updateContactNumberInDb(peerAccountId, phoneNum));
    }

    /**
     * Returns true for content type 40 with any service type, and for types 37, 43 or 44 with any
     * service type except 8. Examples: type 43 with service 8 gives false; type 43 with service 5
     * gives true; any other content type gives false.
     */
    @Override
    public boolean hasDuplicatedBeiDouMessages(Bundle bundle) {
        int contentType = BundleHelper.getInt(bundle, "message_content_type", 0);
        int serviceType = BundleHelper.getInt(bundle, "message_service_type", 0);
        if ((contentType == 40
                || isBeiDouContentType(contentType))
                && serviceType != 8) {
            LogUtils.info(TAG, "hasDuplicatedBeiDouMessages serviceType != SERVICE_TYPE_A2P");
            return true;
        }
        if (contentType == 40) {
            LogUtils.info(TAG, "hasDuplicatedBeiDouMessages contentType == BEI_DOU_REPLY");
            return true;
        }
        LogUtils.info(TAG, "hasDuplicatedBeiDouMessages contentType not BEI_DOU_REPLY");
        return false;
    }

}
