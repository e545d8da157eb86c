/*
 * Resends the stored failed outgoing messages one at a time and keeps the send-failed, resending
 * and result notifications in step with the outcome. resendAllMessage reloads the failed messages
 * into resendMessages and globalMsgMap, then posts the first item to a main-looper handler, which
 * waits for the sender service and calls resendMessage. Each outcome comes back through the
 * success and failed listeners, which mark the item done in globalMsgMap, move position to the
 * next unsent item, update the counters and post the next item after a short delay. The batch ends
 * once sentCount reaches the list size, and then the list is reloaded and a result notification is
 * shown. Outside a batch, the listeners only refresh the send-failed notification.
 */
package com.huawei.himsg.notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageSender;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.notification.model.ResendMessageItem;
import com.huawei.himsg.receiver.CaasKitMsgListener;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Resend notification manager.
 *
 */
public class NotificationResendManager {
    private static final String TAG = NotificationResendManager.class.getSimpleName();

    /**
     * Guards the one-time creation of the singleton in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Handler message type that resends one item right away.
     */
    private static final int MSG_TYPE_RESEND = 1;

    /**
     * Handler message type for the first item of a batch, which is re-posted every
     * RESEND_TIME_DELAY ms until the sender service exists.
     */
    private static final int MSG_TYPE_RESEND_AFTER_INIT = 2;

    /**
     * Delay in milliseconds between one result and the next resend, and between retries while the
     * sender service is missing.
     */
    private static final int RESEND_TIME_DELAY = 500;

    /**
     * Stored in globalMsgMap once an item has been resent or dropped. nextPosition skips such
     * items, and a second result for one of them goes to handleReviewFail.
     */
    private static final int SENT_FLAG = -2;

    /**
     * Error code for kid watch msg send failed.
     */
    private static final int ERROR_CODE_WATCH = 20000000;

    /**
     * Default read from globalMsgMap when a result belongs to a message outside the current list.
     */
    private static final int NOT_CONTAINS = -1;

    private static final int INTERCOM_OPT_TYPE = 20;

    /**
     * Bound to the main looper, so every resend step posted through it runs on the main thread,
     * one at a time.
     */
    private static final Handler RESEND_HANDLER = new NotificationResendHandler(Looper.getMainLooper());

    /**
     * Maps each global message id in resendMessages to its index, or to SENT_FLAG once handled. It
     * is rebuilt together with resendMessages under this map's own lock in updateResendMessages.
     */
    private final HashMap<String, Integer> globalMsgMap = new HashMap<>();

    /**
     * Failed messages of the current batch, in the order the query returns them. position indexes
     * into this list.
     */
    private List<ResendMessageItem> resendMessages = new ArrayList<>();

    /**
     * List size just before the last reload. updateSendFailedNotification compares it with the new
     * size to tell whether the set of failed messages changed.
     */
    private int preResendSize = 0;

    /**
     * True from initResendManager until the batch finishes. While it is false, send results only
     * update the send-failed notification.
     */
    private boolean isResending = false;

    /**
     * Results handled in the current batch. The batch ends when this is no longer below the list
     * size, and failedCount plus successCount rise with it.
     */
    private int sentCount = 0;

    private int failedCount = 0;

    private int successCount = 0;

    /**
     * Index of the next item to resend. Only nextPosition advances it.
     */
    private int position = 0;

    private static volatile NotificationResendManager sInstance;

    private CaasKitMsgListener.MessageSentSuccessListener sentSuccessListener = obj ->
        processCurrentMsgResentResult(obj, true, false);

    private CaasKitMsgListener.MessageSentFailedListener sentFailedListener = (obj, status, isReviewFail) -> {
        // A user-cancelled upload is ignored unless a batch is running and the message belongs to
        // it. In that case it counts as a failed resend, so the batch can go on.
        if (status == FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED
            && !(isResending && isCurrentResendingMsg(obj.getGlobalMsgId()))) {
            return;
        }
        LogUtils.warn(TAG, "sent failed." + "error code:" + obj.getErrorCode());
        processCurrentMsgResentResult(obj, false, isReviewFail);
    };

    /**
     * Loads the current failed messages so the list is ready before any batch starts.
     */
    private NotificationResendManager() {
        updateResendMessages();
    }

    public static NotificationResendManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new NotificationResendManager();
                }
            }
        }
        return sInstance;
    }

    public static Handler getResendHandler() {
        return RESEND_HANDLER;
    }

    /**
     * Handle kid watch resend.
     *
     * @param threadId thread id
     * @param msgId message id
     * @param errorCode the error code
     * @param result sent result
     * @return true is kid is handle
     */
    private boolean handleKidWatchErrorCode(long threadId, long msgId, int errorCode, boolean result) {
        // Threads of type 70 return true whatever the error code, so the generic send-failed path
        // in the caller is skipped for them.
        ThreadItem threadItem = MessageDbManager.getInstance().queryThreadById(threadId).orElse(null);
        if (threadItem != null && threadItem.getType() == 70) {
            // When the error code is 20000000, change the failure notification.
            if (errorCode == ERROR_CODE_WATCH) {
                updateSendFailedNotification(msgId, result);
            }
            return true;
        }
        return false;
    }

    private void handleReviewFail(long msgId, boolean isReviewFail) {
        if (!isReviewFail) {
            LogUtils.info(TAG, "sent duplicate");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        // A null context is only logged; the notification call below still receives it.
        if (context == null) {
            LogUtils.error(TAG, "context is null");
        }
        // A review failure reported after the item was already counted as a success moves one from
        // the success count to the failed count. For example, 3 successes and 0 failures become 2
        // and 1.
        failedCount++;
        successCount--;
        SendNotificationHelper.resendingMsgNotification(
            context, sentCount, resendMessages.size(), failedCount, msgId);
    }

    /**
     * Check whether the message belongs to the current resend list.
     *
     * @param globalMsgId The resent global message Id
     * @return true if the message is in the resend list
     */
    private boolean isCurrentResendingMsg(String globalMsgId) {
        return globalMsgMap.containsKey(globalMsgId);
    }

    /**
     * updateResendMessages uses this filter, so rejected messages are never resent and never
     * counted in a batch.
     */
    private boolean isMessageNeedResend(MessageItem messageItem) {
        if (DeviceChatMsgUtils.isOriginalCardInDeviceChat(messageItem)) {
            // device original card no need to resend
            LogUtils.info(TAG, "original card no need resend, msdId: " + messageItem.getId());
            return false;
        }
        // Red packet cards are not supported for resend
        if (messageItem.getContentType() == 35) {
            LogUtils.info(TAG, "red packet msg no need resend, msdId: " + messageItem.getId());
            return false;
        }
        return true;
    }

    /**
     * Results rejected here are dropped before any counter or notification changes. This applies
     * to failures of device response messages and of content type 35, and to any result with
     * operation type 2, 3 or 10.
     */
    private boolean isNeedShowNotification(MessageObj messageObj, boolean result) {
        if (!result) {
            if (DeviceChatMsgUtils.isDeviceResponseMsg(messageObj.getId())) {
                // 设备协同信令响应消息 不需要失败提示
                LogUtils.info(TAG, "DeviceResponseMsg no need show notification, msdId: " + messageObj.getId());
                return false;
            } else if (messageObj.getContentType() == 35) {
                // red packet msg failed no need to show notification
                LogUtils.info(TAG, "red packet failed msg no need show notification, msdId: " + messageObj.getId());
                return false;
            }
        }
        // do not show send failed notification for these operation types
        if (messageObj.getOperationType() == 2
            || messageObj.getOperationType() == 3
            || messageObj.getOperationType() == 10) {
            LogUtils.info(TAG, "msgId:" + messageObj.getId() + ", contentType:" + messageObj.getContentType()
                + ", operationType:" + messageObj.getOperationType());
            return false;
        }
        return true;
    }

    private void nextPosition() {
        // Advances position at least once and stops at the first item not yet marked SENT_FLAG.
        // Ids missing from the map count as sent because of the default. Example: with three
        // items, position 0 and item 1 already marked, position goes to 1, skips it, and stops at
        // 2. If no item remains, position ends at the list size.
        while (position < resendMessages.size()) {
            ResendMessageItem resendMessageItem = CollectionHelper.getValueFromList(resendMessages, ++position)
                .orElse(null);
            if (resendMessageItem != null
                && globalMsgMap.getOrDefault(resendMessageItem.getGlobalMsgId(), SENT_FLAG) != SENT_FLAG) {
                break;
            }
        }
    }

    /**
     * Common handler for both listeners, taking the sent result and the review-failure flag.
     */
    private void processCurrentMsgResentResult(MessageObj messageObj, boolean result, boolean isReviewFail) {
        if (messageObj == null) {
            // Invalid data
            LogUtils.info(TAG, "invalid send data");
            return;
        }
        LogUtils.info(TAG, "processing globalMsgId:" + messageObj.getGlobalMsgId() + " result:" + result
            + " resending:" + isResending + " msgid: " + messageObj.getId() + " isReviewFail: " + isReviewFail);
        if (!isNeedShowNotification(messageObj, result)) {
            return;
        }
        // Outside a batch, kid watch threads are handled first. Then any error code other than
        // 10000001 only refreshes the send-failed notification, while 10000001 falls through to
        // the batch bookkeeping below.
        if (!isResending && handleKidWatchErrorCode(
            messageObj.getThreadId(), messageObj.getId(), messageObj.getErrorCode(), result)) {
            return;
        }
        if (!isResending && messageObj.getErrorCode() != 10000001) {
            updateSendFailedNotification(messageObj.getId(), result);
            return;
        }
        if (CollectionHelper.isEmpty(resendMessages)) {
            return;
        }

        Integer posItemInList = globalMsgMap.getOrDefault(messageObj.getGlobalMsgId(), NOT_CONTAINS);
        // Results for watch devices skip both checks and are counted even when their id is unknown
        // or already handled. For an unknown id, the replace below leaves the map unchanged.
        if (posItemInList == NOT_CONTAINS && messageObj.getDeviceType() != DeviceTypeEnum.WATCH.value()) {
            LogUtils.info(TAG, "sent other message");
            return;
        }
        // A second result for an item that was already handled is not counted again.
        // handleReviewFail may only reclassify it.
        if (posItemInList == SENT_FLAG && messageObj.getDeviceType() != DeviceTypeEnum.WATCH.value()) {
            handleReviewFail(messageObj.getId(), isReviewFail);
            return;
        }

        // The item is marked before nextPosition runs, so nextPosition cannot stop on it.
        globalMsgMap.replace(messageObj.getGlobalMsgId(), SENT_FLAG);
        nextPosition();
        sentCount++;

        if (!result) {
            failedCount++;
        } else {
            successCount++;
        }

        // Either posts the next item or ends the batch.
        updateResendingNotification(messageObj.getId());
    }

    private void resendDiff(HwMessageData hwMessageData) {
        // Watch recipients go through the kid watch API, with the data in a bundle under "data".
        // Every other recipient goes straight to HwMsgManager.
        if (hwMessageData.getRecipientDevType() == DeviceTypeEnum.WATCH.value()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", hwMessageData);
            KidWatchChatApi.create().resendMessage(bundle);
        } else {
            HwMsgManager.resendMessage(hwMessageData);
        }
    }

    private void resendMessage(ResendMessageItem messageItem) {
        // The message is read again from the database, so a message deleted since the list was
        // built is counted as a failed resend instead of being sent.
        List<MessageItem> messages = MessageDbManager.getInstance().queryMessagesByMsgIdList(
            Collections.singletonList(messageItem.getMsgId())).orElse(null);
        MessageItem message = CollectionHelper.getValueFromList(messages, 0).orElse(null);
        if (message == null) {
            LogUtils.info(TAG,
                "resendMessage, msg is deleted. msgId: " + messageItem.getMsgId());
            // Handled like a failed result, so the batch still advances and can finish.
            globalMsgMap.replace(messageItem.getGlobalMsgId(), SENT_FLAG);
            nextPosition();
            sentCount++;
            failedCount++;
            updateResendingNotification(messageItem.getMsgId());
            return;
        }
        // Items with no service type yet take their routing fields from the stored message. Items
        // built in updateResendMessages already have them copied.
        if (messageItem.getServiceType() <= 0) {
            messageItem.setSenderAccountId(message.getSenderAccountId());
            messageItem.setSenderPhoneNumber(message.getSenderPhoneNum());
            messageItem.setRecipAccountId(message.getRecipientAccountId());
            messageItem.setRecipPhoneNumber(message.getRecipientPhoneNum());
            messageItem.setServiceType(message.getServiceType());
            messageItem.setDeviceType(message.getDeviceType());
            messageItem.setGlobalMsgId(message.getGlobalMsgId());
        }
        HwMessageData hwMessageData = new HwMessageData();
        hwMessageData.setMsgId(messageItem.getMsgId());
        hwMessageData.setRecipientDevType(messageItem.getDeviceType());
        hwMessageData.setGlobalMsgId(messageItem.getGlobalMsgId());
        // Kept in a one-element array so the lambdas below can replace the sender number.
        String[] phoneNumberArr = {messageItem.getSenderPhoneNumber()};
        // Unless the stored sender is the user's own chat, the sender becomes the current user's
        // normal number when the group manager provides a user.
        if (!ChatUtils.isSelfChatting(phoneNumberArr[0], AppHolder.getInstance().getContext())) {
            HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                .ifPresent(user -> phoneNumberArr[0] = user.getNormalNum());
        }

        // For service types 11 and 5, a recipient who is the user's own chat supplies the sender
        // number instead, overriding the step above.
        if (messageItem.getServiceType() == 11
            || messageItem.getServiceType() == 5) {
            ChatUtils.getUser(
                messageItem.getRecipAccountId(), messageItem.getRecipPhoneNumber(), false)
                .ifPresent(user -> {
                        if (ChatUtils.isSelfChatting(user.getMeetimeNumber(),
                            AppHolder.getInstance().getContext())) { // 当前和自己的sharebox聊天
                            phoneNumberArr[0] = user.getMeetimeNumber();
                        }
                    }
                );
        }

        LogUtils.info(TAG, "resendMessage. msgId: " + messageItem.getMsgId() + ", phoneNumber:" +
            LogUtils.toLogSafePhoneNumber(phoneNumberArr[0]) + " globalMsgId:" + messageItem.getGlobalMsgId());
        hwMessageData.setSenderPhoneNumber(phoneNumberArr[0]);
        resendDiff(hwMessageData);
    }

    /**
     * Rebuilds the list and the map from every stored failed message, skipping null items and
     * those isMessageNeedResend rejects. The database is read outside the lock, while clearing and
     * filling happen under it. If the query returns no list, both stay empty. A duplicate global
     * id keeps the index of its last item.
     */
    private void updateResendMessages() {
        List<MessageItem> allSendFailedMessages = MessageDbManager.getInstance().
            getAllSendFailedMessages().orElse(null);
        synchronized (globalMsgMap) {
            // Saved before clearing so callers can compare the old and new sizes.
            preResendSize = resendMessages.size();
            resendMessages.clear();
            globalMsgMap.clear();
            if (allSendFailedMessages == null) {
                return;
            }

            for (MessageItem item : allSendFailedMessages) {
                if (item == null || !isMessageNeedResend(item)) {
                    continue;
                }
                ResendMessageItem messageItem = new ResendMessageItem(item.getId(), 0, item.getThreadId());
                messageItem.setSenderAccountId(item.getSenderAccountId());
                messageItem.setSenderPhoneNumber(item.getSenderPhoneNum());
                messageItem.setRecipAccountId(item.getRecipientAccountId());
                messageItem.setRecipPhoneNumber(item.getRecipientPhoneNum());
                messageItem.setServiceType(item.getServiceType());
                messageItem.setDeviceType(item.getDeviceType());
                messageItem.setGlobalMsgId(item.getGlobalMsgId());
                resendMessages.add(messageItem);
                globalMsgMap.put(item.getGlobalMsgId(), resendMessages.size() - 1);
            }
        }
    }

    /**
     * Continues or ends the batch after one item is handled.
     */
    private void updateResendingNotification(long msgId) {
        LogUtils.info(TAG, "updateResendingNotification sentCount:" + sentCount + " failedCount:"
            + failedCount + " size:" + resendMessages.size() + " successCount:" + successCount + " pos:" + position);
        Context context = AppHolder.getInstance().getContext();
        // While items remain, shows progress and posts the item at position after
        // RESEND_TIME_DELAY. Nothing is posted when position is past the end.
        if (sentCount < resendMessages.size() && isResending) {
            if (resendMessages.size() == successCount + failedCount) {
                isResending = false;
            }
            SendNotificationHelper.resendingMsgNotification(context,
                sentCount, resendMessages.size(), failedCount, msgId);
            CollectionHelper.getValueFromList(resendMessages, position).ifPresent((resendItem) -> {
                    RESEND_HANDLER.sendMessageDelayed(Message.obtain(
                        RESEND_HANDLER, MSG_TYPE_RESEND, resendItem), RESEND_TIME_DELAY);
                }
            );
        } else {
            // Ends the batch: stops resending, reloads the list so it holds only messages that are
            // still failed, and shows the success and failure totals.
            isResending = false;
            updateResendMessages();
            SendNotificationHelper.resendMsgResultNotification(context, successCount, failedCount, msgId);
        }
    }

    /**
     * Used outside a batch to refresh the send-failed notification.
     */
    private void updateSendFailedNotification(long msgId, boolean result) {
        // A failure reloads the list and shows the send-failed notification only when some message
        // still needs resending.
        if (!result) {
            updateResendMessages();
            LogUtils.info(TAG, "updateSendFailedNotification resend:" + resendMessages.size());
            if (!CollectionHelper.isEmpty(resendMessages)) {
                SendNotificationHelper.sendMsgSendFailedNotification(AppHolder.getInstance().getContext(), msgId);
            }
            return;
        }

        // A success only matters while notification -1000 is still shown. It is removed when no
        // failed message remains, and reissued when the failed count changed since the previous
        // reload.
        MsgNotificationManager.getInstance().getActiveNotification(-1000, isPresent ->
            {
                if (isPresent.isPresent()) {
                    updateResendMessages();
                    LogUtils.info(TAG, "updateSendFailedNotification"
                        + " preResendSize:" + preResendSize + " resend:" + resendMessages.size());
                    if (CollectionHelper.isEmpty(resendMessages)) {
                        SendNotificationHelper.removeNotification(
                            "com.huawei.himessage.newmsg", -1000);
                    } else if (preResendSize != resendMessages.size()) {
                        SendNotificationHelper.sendMsgSendFailedNotification(
                            AppHolder.getInstance().getContext(), msgId);
                    }
                } else {
                    LogUtils.info(TAG, "notification is canceled");
                }
            }
        );
    }

    /**
     * Returns the live list, which is cleared and refilled on each reload.
     */
    public List<ResendMessageItem> getResendMessages() {
        return resendMessages;
    }

    public CaasKitMsgListener.MessageSentFailedListener getSentFailedListener() {
        return sentFailedListener;
    }

    public CaasKitMsgListener.MessageSentSuccessListener getSentSuccessListener() {
        return sentSuccessListener;
    }

    /**
     * Resets the counters and position and starts a batch. resendAllMessage calls it before
     * reloading the list.
     */
    public void initResendManager() {
        successCount = 0;
        sentCount = 0;
        failedCount = 0;
        isResending = true;
        position = 0;
    }

    /**
     * resend all failed messages.
     */
    public void resendAllMessage() {
        // The order matters: isResending is set before the first result can arrive, and the reload
        // fills the list that the first item is taken from.
        initResendManager();
        updateResendMessages();
        SendNotificationHelper.resendingMsgNotification(
            AppHolder.getInstance().getContext(), 0, resendMessages.size(), 0, -1L);
        Optional<ResendMessageItem> head = CollectionHelper.getValueFromList(resendMessages, position);
        if (head.isPresent()) {
            LogUtils.info(TAG, "resend first msg");
            // Queued as MSG_TYPE_RESEND_AFTER_INIT so the first send waits for the sender service.
            RESEND_HANDLER.sendMessage(Message.obtain(RESEND_HANDLER, MSG_TYPE_RESEND_AFTER_INIT, head.get()));
        } else {
            LogUtils.info(TAG, "resendAllMessage, no failed message.");
            // With nothing to resend, the batch ends at once with a zero result notification.
            isResending = false;
            SendNotificationHelper.resendMsgResultNotification(AppHolder.getInstance().getContext(), 0, 0, -1L);
            preResendSize = 0;
        }
    }

    /**
     * Notification resend message handler.
     *
     */
    public static class NotificationResendHandler extends Handler {
        public NotificationResendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_RESEND:
                    if (msg.obj instanceof ResendMessageItem) {
                        ResendMessageItem resendMessageItem = (ResendMessageItem) msg.obj;
                        dispatchResend(NotificationResendManager.getInstance(),
                            resendMessageItem);
                    }
                    break;
                case MSG_TYPE_RESEND_AFTER_INIT:
                    if (msg.obj instanceof ResendMessageItem) {
                        ResendMessageItem resendMessageItem = (ResendMessageItem) msg.obj;
                        // Re-posts itself every RESEND_TIME_DELAY ms until MessageSender reports a
                        // service. There is no limit on these retries.
                        if (MessageSender.getService() == null) {
                            Message message = Message.obtain(getResendHandler(),
                                MSG_TYPE_RESEND_AFTER_INIT, resendMessageItem);
                            getResendHandler().sendMessageDelayed(message, RESEND_TIME_DELAY);
                        } else {
                            dispatchResend(NotificationResendManager.getInstance(), resendMessageItem);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Static entry point the handler uses to reach the private resendMessage on the singleton.
     */
    private static void dispatchResend(NotificationResendManager resendManager,
        ResendMessageItem resendMessageItem) {
        resendManager.resendMessage(resendMessageItem);
    }
}
