/*
 * Tracks command messages of content type 33 (screenshot, take-photo and video-frame requests and
 * their replies) and keeps their local state in step with what arrives. init registers a
 * main-looper Handler with CaasKitMsgDispatcher, and that handler sends send-success, send-failure
 * and receipt events, plus three kinds of delayed timeout message, to the private handle methods
 * through the static dispatch forwarders. Two maps keyed by comId record whether a screenshot or
 * photo command may be issued again. Marking one unavailable arms a 15-second timer; when it
 * expires the timer restores the entry and, if a message item is attached, writes result code 1002
 * into that item's stored body. An accepted reply is merged into its stored request: the body and
 * files are copied over and the reply row is deleted. A weakly held chat fragment supplies the
 * current thread id, and the merge and frame-generation steps skip messages in that thread.
 */
package com.huawei.message.personification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.device.utils.DeviceMsgTextUtil;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.personification.bean.MissedCallInfo;
import com.huawei.message.personification.template.mediacodec.VideoFrameImageGenerateMgr;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Singleton reached through InstanceHolder. Its mutable state is the maps and fragment reference
 * declared at the end of the class, plus the messages queued on mHandler.
 */
public class PersonifyMessageManager {
    private static final String TAG = PersonifyMessageManager.class.getSimpleName();

    // 屏幕截图取证超时时间
    private static final int PERSONIFY_SCREENSHOT_TIMEOUT_MS = 15000;

    // 拍照取证超时时间
    private static final int PERSONIFY_PHOTO_TIMEOUT_MS = 15000;

    // 视频抽帧超时时间
    private static final int PERSONIFY_VIDEO_FRAME_TIMEOUT_MS = 15000;

    // 屏幕截图取证超时检测类型
    private static final int PERSONIFY_SCREENSHOT_TIMER = 1;

    // 拍照取证超时检测类型
    private static final int PERSONIFY_PHOTO_TIMER = 2;

    // 视频抽帧超时检测
    private static final int PERSONIFY_VIDEO_FRAME_TIMER = 3;

    // 刷新消息数据库延迟时间
    private static final int QUERY_MESSAGE_DELAY_MS = 10;

    /**
     * Row ids at or below this are treated as not yet stored. The frame and merge paths skip such
     * items, and doUpdateDB refuses to merge files that have such ids.
     */
    private static final long INVALID_MESSAGE_ID = 0L;

    /**
     * Marks that no fragment is bound. onImageGenerated also uses it as the fallback when the row
     * id prefix of its key does not parse.
     */
    private static final long INVALID_THREAD_ID = -1L;

    /**
     * Thread id of the bound chat fragment, set only by refreshThreadId. Received replies whose
     * thread equals it are left alone by generateFirstFrameImageOutsideOfThread and
     * updateCommandMessageOutsideOfThread.
     */
    private long mCurrentThreadId;

    /**
     * Kept as a single field so that the same reference passed to generateFirstFrameImage can be
     * unregistered in onImageGenerated.
     */
    private VideoFrameImageGenerateMgr.OnImageGeneratedListener onImageGeneratedListener =
        (status, msgId, imagePath) -> onImageGenerated(status, msgId, imagePath);

    private PersonifyMessageManager() {}

    /**
     * Lazy holder. INSTANCE is built when this nested class is first initialized, which the JVM
     * does once, so every getInstance call returns the same manager.
     */
    public static class InstanceHolder {
        private static final PersonifyMessageManager INSTANCE = new PersonifyMessageManager();

        private InstanceHolder() {}

        public static PersonifyMessageManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * method setScreenshotCommandAvailable.
     *
     * @param onAvailable onAvailable
     * @param comId       comId
     */
    public void setScreenshotCommandAvailable(boolean onAvailable, @NonNull String comId) {
        // A null item makes the timeout message carry only comId. Its expiry then restores the map
        // entry without touching any stored message.
        setScreenshotCommandAvailable(onAvailable, comId, null);
    }

    /**
     * method setTakephotoCommandAvailable.
     *
     * @param isAvailable isAvailable
     * @param comId       comId
     */
    public void setTakephotoCommandAvailable(boolean isAvailable, @NonNull String comId) {
        // Same as the screenshot overload: with no item attached, a timeout only re-enables the
        // photo command for comId.
        setTakephotoCommandAvailable(isAvailable, comId, null);
    }

    /**
     * method setScreenshotCommandAvailable.
     *
     * @param isAvailable   isAvailable
     * @param comId         comId
     * @param messageItem messageItem
     */
    private void setScreenshotCommandAvailable(boolean isAvailable, @NonNull String comId,
        @Nullable MessageItem messageItem) {
        LogUtils.info(TAG, "isScreenshotCommandAvailable=" + isAvailable + ", comId=" + LogUtils.toLogSafeId(comId));
        // Enabling removes every pending screenshot timer, not only the one for this comId,
        // because removeMessages matches on the what code alone.
        if (isAvailable) {
            mScreenshotUsableMap.put(comId, true);
            mHandler.removeMessages(PERSONIFY_SCREENSHOT_TIMER);
        } else {
            mScreenshotUsableMap.put(comId, false);
            // The message object decides what the timeout does. A MessageItem also gets result
            // code 1002 written to the database; a String comId only restores the map entry.
            Message msg = messageItem == null ? mHandler.obtainMessage(PERSONIFY_SCREENSHOT_TIMER, comId)
                    : mHandler.obtainMessage(PERSONIFY_SCREENSHOT_TIMER, messageItem);
            // After 15000 ms handleScreenshotTimeout runs on the main looper, unless an enable
            // call has removed the message first.
            mHandler.sendMessageDelayed(msg, PERSONIFY_SCREENSHOT_TIMEOUT_MS);
        }
    }

    /**
     * method setTakephotoCommandAvailable.
     *
     * @param isAvailable   isAvailable
     * @param comId         comId
     * @param messageItem messageItem
     */
    private void setTakephotoCommandAvailable(boolean isAvailable, @NonNull String comId,
        @Nullable MessageItem messageItem) {
        LogUtils.info(TAG, "isTakephotoCommandAvailable=" + isAvailable);
        if (isAvailable) {
            mPhotoUsableMap.put(comId, true);
            // As with screenshots, this clears all pending photo timers regardless of comId.
            mHandler.removeMessages(PERSONIFY_PHOTO_TIMER);
        } else {
            mPhotoUsableMap.put(comId, false);
            // The object type again decides whether expiry also rewrites the stored item with
            // result 1002.
            Message msg = messageItem == null ? mHandler.obtainMessage(PERSONIFY_PHOTO_TIMER, comId)
                    : mHandler.obtainMessage(PERSONIFY_PHOTO_TIMER, messageItem);
            mHandler.sendMessageDelayed(msg, PERSONIFY_PHOTO_TIMEOUT_MS);
        }
    }

    /**
     * Sends an analytics event chosen by card id. The screenshot card sends 5032 with the result
     * code, the video-frame card sends 5560 with no fields, and the missed-call card sends 5033
     * with the caller's device type and comId. Any other card id sends nothing.
     */
    private void addCommandHaDots(String cardId, @NonNull OptCommandMsg msg, @NonNull OptCommandContent commandContent) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        switch (cardId) {
            case "LOCAL_PHOTO_SCREENSHOT":
                map.put("resultCode", String.valueOf(msg.getResultCode()));
                HaHelper.onEvent("5032", map);
                break;
            case "CARD_ID_VIDEO_FRAME":
                HaHelper.onEvent("5560");
                break;
            case "LOCAL_MISSED_CALL":
                MissedCallInfo missedCallInfo = GsonUtils.toBean(commandContent.getMsgContent(), MissedCallInfo.class);
                // Content that does not parse as MissedCallInfo produces no event.
                if (missedCallInfo == null) {
                    return;
                }
                map.put("callerDeviceType", String.valueOf(missedCallInfo.getDeviceType()));
                map.put("callerComId", missedCallInfo.getComId());
                HaHelper.onEvent("5033", map);
                break;
            default:
                break;
        }
    }

    // 命令反馈在db中的数据更新操作
    private boolean doUpdateDB(OptCommandMsg optCommandMsg, MessageItem receivedMessageItem,
        MessageItem dbRequestMessageItem) {
        // The return value is passed back through isReceivedPersonifyNeedToAdd: false means the
        // reply must not be added as a message of its own, true means it may. Example: a request
        // whose stored result is already 1000 returns true, so the reply stays.
        List<MessageFileItem> saveMessageFileItems = receivedMessageItem.getMessageFileItems();
        // Files without a stored row id cannot yet be attached to the request's file table, so the
        // reply is held back by returning false before anything is merged.
        if (saveMessageFileItems.stream().anyMatch(item -> item.getId() <= INVALID_MESSAGE_ID)) {
            return false;
        }
        Optional<OptCommandMsg> dbOptCommandMsgOpt = PersonificationUtil.getOptCommandMsg(dbRequestMessageItem.getBody());
        if (!dbOptCommandMsgOpt.isPresent()) {
            // A request whose body holds no command is left alone, and the reply is kept.
            return true;
        }
        OptCommandMsg dbOptCommandMsg = dbOptCommandMsgOpt.get();

        // result code为成功的数据，说明插入了完整数据，不要更新。
        if (dbOptCommandMsg.getResultCode() == 1000) {
            return true;
        }
        // Caches the reply under the command msgId. If a later reply with the same msgId finds no
        // request row, updateMessageAndFileToDB copies this body and these files onto it.
        mMessageItemMap.put(optCommandMsg.getMsgId(), receivedMessageItem);

        /**
         * 更新请求指令中的文件表
         */
        MessageDbManager.getInstance()
                .updateFileToDB(AccountUtils.getAccountId(AppHolder.getInstance().getContext()),
                        dbRequestMessageItem.getId(), saveMessageFileItems);
        // The request takes over the reply's body, which carries the new result code and content.
        dbRequestMessageItem.setBody(receivedMessageItem.getBody());
        boolean isPerifyChat = DeviceMsgTextUtil.isPersonifyChat(AppHolder.getInstance().getContext());
        // Outside the personify chat, the updated request is flagged unread so it counts as new.
        // Inside it, a read report is sent to the engine below instead.
        if (!isPerifyChat) {
            dbRequestMessageItem.setRead(0);
        }
        DeviceMessageDbManager.getInstance().updatePersonifyMessageIntoDb(dbRequestMessageItem);

        // reset unread num
        receivedMessageItem.setRead(1);
        DeviceMessageDbManager.getInstance().updatePersonifyMessageIntoDb(receivedMessageItem);
        // The read report uses the reply's thread, device type and service type, since the reply
        // and the request share that thread.
        if (isPerifyChat) {
            HwMessageData messageData = new HwMessageData();
            messageData.setThreadId(receivedMessageItem.getThreadId());
            messageData.setRecipientDevType(receivedMessageItem.getDeviceType());
            messageData.setMsgServiceType(receivedMessageItem.getServiceType());
            HwMsgManager.setMessageRead(messageData);
        }
        // delete the received message, its content is now merged into the request message
        List<MessageItem> dataNeedUpdateItem = new ArrayList<>(1);
        dataNeedUpdateItem.add(receivedMessageItem);
        MessageDbManager.getInstance()
                .deleteMessagesFromDB(dataNeedUpdateItem, AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        // A result has arrived, so the request's command is re-enabled for its address. Passing
        // true arms no timer.
        setCommandAvailable(true, dbRequestMessageItem.getAddress(), dbRequestMessageItem);
        // false tells the caller the reply was merged and deleted, so it should not be added.
        return false;
    }

    /**
     * dispatchMsgReceived.
     *
     * @param instance instance
     * @param msg      msg
     */
    public static void dispatchMsgReceived(PersonifyMessageManager instance, MessageObj msg) {
        // The static forwarders give the handler's anonymous subclass a single entry per event.
        // Each one only delegates to the matching private handler.
        instance.handleMsgReceived(msg);
    }

    /**
     * generateFirstFrameImageOutsideOfThread.
     *
     * @param cardId cardId
     * @param messageItem messageItem
     */
    private void generateFirstFrameImageOutsideOfThread(String cardId, MessageItem messageItem) {
        // Only stored rows are handled, because the row id becomes the key prefix that
        // onImageGenerated parses back.
        if (messageItem.getId() <= INVALID_MESSAGE_ID) {
            return;
        }
        if (Objects.equals(messageItem.getThreadId(), mCurrentThreadId)) {
            LogUtils.info(TAG, "threadId equal, no need to handle" + mCurrentThreadId);
            return;
        }
        // Frame extraction runs only for the video-frame card, when the item's msgOpt is not 10
        // and its first file has a thumbnail file of non-zero size.
        if ("CARD_ID_VIDEO_FRAME".equals(cardId) && messageItem.getMsgOpt() != 10
                && messageItem.getFirstMessageFileItem() != null &&
                FileUtils.getFileSize(messageItem.getFirstMessageFileItem().getThumbLocalPath()) != 0) {
            // Runs on ThreadExecutor so decoding stays off the calling thread. The key joins row
            // id, merge inner id and sent date with underscores: row 42, inner id 7 and sent date
            // 5000 give 42_7_5000, and onImageGenerated splits that to recover 42.
            ThreadExecutor.getInstance().execute(() -> VideoFrameImageGenerateMgr.getInstance()
                .generateFirstFrameImage(messageItem, messageItem.getFirstMessageFileItem().getThumbLocalPath(),
                    onImageGeneratedListener, messageItem.getId() + "_"
                    + messageItem.getMergeMsgInnerId() + "_" + messageItem.getSentDate()));
        }
    }

    /**
     * Returns the same object as InstanceHolder.getInstance().
     */
    public static PersonifyMessageManager getInstance() {
        return PersonifyMessageManager.InstanceHolder.getInstance();
    }

    // 延迟后按消息id查询数据库中的消息
    private Optional<MessageItem> getMessageItem(MessageObj messageObj) {
        // The user id is null when no group manager or current user is available, and it is passed
        // to the query as is.
        String userId = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                .map(User::getId).orElse(null);

        try {
            // Pauses the calling thread for 10 ms before querying. When called from mHandler, this
            // blocks the main looper for that time. An interrupt is only logged, and the query
            // still runs.
            Thread.sleep(QUERY_MESSAGE_DELAY_MS);
        } catch (InterruptedException e) {
            LogUtils.error(TAG, "query db after 10 mills failed.");
        }
        return MessageDbManager.getInstance().queryMessageByMsgId(messageObj.getGlobalMsgId(), userId, true);
    }

    /**
     * dispatchMsgSendFailed.
     *
     * @param instance instance
     * @param msg      msg
     */
    public static void dispatchMsgSendFailed(PersonifyMessageManager instance, MessageObj msg) {
        instance.handleMsgSendFailed(msg);
    }

    private void handleMsgReceived(MessageObj msg) {
        LogUtils.info(TAG, "msg received, id=" + msg.getId());
        // Processing stops quietly at the first missing piece: no stored row, no command in the
        // body, or no command content.
        Optional<MessageItem> messageItemOpt = getMessageItem(msg);
        if (!messageItemOpt.isPresent()) {
            return;
        }
        MessageItem messageItem = messageItemOpt.get();
        Optional<OptCommandMsg> optCommandMsgOpt = PersonificationUtil.getOptCommandMsg(messageItem.getBody());
        if (!optCommandMsgOpt.isPresent()) {
            return;
        }
        OptCommandMsg optCommandMsg = optCommandMsgOpt.get();
        OptCommandContent commandContent = optCommandMsg.getMsg();
        if (commandContent == null) {
            return;
        }
        String cardId = commandContent.getCardId();
        // Analytics are skipped for operation type 10 and for commands without a card id.
        if (msg.getOperationType() != 10 &&
                !TextUtils.isEmpty(cardId)) {
            addCommandHaDots(cardId, optCommandMsg, commandContent);
        }

        // 接受messageObj类型为命令指令的情况，更新数据库
        if (msg.getContentType() == 33) {
            // 未接来电通知命令不需要继续处理
            if ("LOCAL_MISSED_CALL".equals(cardId)) {
                return;
            }
            // Both calls below do nothing for unsaved rows and for the thread shown in the bound
            // fragment.
            generateFirstFrameImageOutsideOfThread(cardId, messageItem);

            //将接收到的数据更新到数据库上
            updateCommandMessageOutsideOfThread(optCommandMsg, messageItem);
        } else {
            // Any other content type is handed to setCommandAvailable. That does nothing unless
            // the body yields a screenshot or take-photo command together with its card content.
            setCommandAvailable(true, messageItem.getAddress(), messageItem);
        }
    }

    private void handleMsgSendFailed(MessageObj msg) {
        LogUtils.info(TAG, "msg send failed, id=" + msg.getId());
        // Only command messages re-enable their command after a failed send, keyed by the
        // recipient comId.
        if (msg.getContentType() == 33) {
            Optional<MessageItem> messageItemOptional = getMessageItem(msg);
            if (messageItemOptional.isPresent()) {
                setCommandAvailable(true, msg.getRecipientComId(), messageItemOptional.get());
            }
        }
    }

    private void handleMsgSendSuccess(MessageObj msg) {
        LogUtils.info(TAG, "msg send success, id=" + msg.getId());
        // A send success is ignored unless a bound fragment is still alive, even for content type
        // 29, which does not use the fragment.
        if (mFragmentRef == null) {
            return;
        }
        MessageChatFragment fragment = mFragmentRef.get();
        if (fragment == null) {
            return;
        }

        String userId = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                .map(User::getId).orElse(null);
        MessageDbManager.getInstance().queryMessageByMsgId(msg.getGlobalMsgId(), userId, true)
                .ifPresent(sentMessage -> {
                    // Content type 29 reports the thread read, taking the device type from the
                    // stored thread row. If that row is missing, no report is sent.
                    switch (sentMessage.getContentType()) {
                        case 29:
                            LogUtils.info(TAG, "send message as read");
                            HwMessageData messageData = new HwMessageData();
                            messageData.setThreadId(sentMessage.getThreadId());
                            messageData.setMsgServiceType(sentMessage.getServiceType());
                            MessageDbManager.getInstance().queryThreadById(sentMessage.getThreadId())
                                .ifPresent(threadItem -> {
                                    messageData.setRecipientDevType(threadItem.getDeviceType());
                                    HwMsgManager.setMessageRead(messageData);
                                });
                            break;
                        case 33:
                            handleOptCommandMsgSendSuccess(sentMessage, fragment, msg);
                            break;
                        default:
                            break;
                    }
                });
    }

    private void handleOptCommandMsgSendSuccess(@NonNull MessageItem sentMessage, @NonNull MessageChatFragment fragment,
        @NonNull MessageObj msg) {
        // The request command is compared by exact match, so at most one of the three branches
        // below fires for a given command.
        PersonificationUtil.getOptCommandMsg(sentMessage.getBody()).ifPresent(optCommandMsg -> {
                    // 如果询问原机自己是否支持screenshot, 回复不支持或者永远不回复, 插入一条消息提示用户.
                    if (TextUtils.equals(optCommandMsg.getCommandId(), msg.getRecipientComId()) &&
                            "screenshot".equals(optCommandMsg.getRequestCommand())) {
                        fragment.getPersonificationHelper().insertNotSupportHintIfNeeded();
                        HaHelper.onEvent("5035");
                    }
                    // Forwarded commands are excluded. The text parsed as ContentMsg from the
                    // command content starts voice recognition in the fragment; content that does
                    // not parse is ignored.
                    if ("voicekit_recognize".equals(optCommandMsg.getRequestCommand()) &&
                            !optCommandMsg.isForward()) {
                        ContentMsg contentMsg = JsonUtils.fromJson(optCommandMsg.getMsg().getMsgContent(), ContentMsg.class);
                        if (contentMsg != null) {
                            fragment.triggerHiVoiceRecognize(contentMsg.getText());
                        }
                    }
                    // For a non-forwarded video-help request, a help card is inserted into the
                    // open chat.
                    if ("requestVideoHelp".equals(optCommandMsg.getRequestCommand()) &&
                            !optCommandMsg.isForward()) {
                        fragment.getPersonificationHelper().insertCommandHelpCard();
                    }
                });
    }

    private void handlePhotoTimeout(@NonNull Message arg) {
        // Expiry always re-enables the photo command for the item's address first, even if the
        // body then fails to parse and nothing is written.
        if (arg.obj instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) arg.obj;
            mPhotoUsableMap.put(messageItem.getAddress(), true);
            Optional<OptCommandMsg> optCommandMsgOpt = PersonificationUtil.getOptCommandMsg(messageItem.getBody());
            if (!optCommandMsgOpt.isPresent()) {
                return;
            }
            OptCommandMsg optCommandMsg = optCommandMsgOpt.get();
            // 1002 is the result code that all three timeout handlers write into the stored
            // command body.
            optCommandMsg.setResultCode(1002);
            messageItem.setBody(GsonUtils.toJson(optCommandMsg));
            DeviceMessageDbManager.getInstance().updatePersonifyMessageIntoDb(messageItem);
        } else if (arg.obj instanceof String) {
            String comId = (String) arg.obj;
            mPhotoUsableMap.put(comId, true);
        } else {
            LogUtils.info(TAG, "handlePhotoTimeout: unknown params type");
        }
    }

    private void handleScreenshotTimeout(@NonNull Message arg) {
        // Mirrors handlePhotoTimeout but restores the screenshot map instead.
        if (arg.obj instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) arg.obj;
            mScreenshotUsableMap.put(messageItem.getAddress(), true);
            Optional<OptCommandMsg> optCommandMsgOpt = PersonificationUtil.getOptCommandMsg(messageItem.getBody());
            if (!optCommandMsgOpt.isPresent()) {
                return;
            }
            OptCommandMsg optCommandMsg = optCommandMsgOpt.get();
            optCommandMsg.setResultCode(1002);
            messageItem.setBody(GsonUtils.toJson(optCommandMsg));
            DeviceMessageDbManager.getInstance().updatePersonifyMessageIntoDb(messageItem);
        } else if (arg.obj instanceof String) {
            String comId = (String) arg.obj;
            mScreenshotUsableMap.put(comId, true);
        } else {
            LogUtils.info(TAG, "handleScreenshotTimeout: unknown params type");
        }
    }

    /**
     * Video-frame timeouts touch neither availability map. A timer armed without a MessageItem
     * carries a null object and ends here.
     */
    private void handleVideoFrameTimeOut(@NonNull Message msg) {
        if (!(msg.obj instanceof MessageItem)) {
            return;
        }
        MessageItem messageItem = (MessageItem) msg.obj;
        Optional<OptCommandMsg> optCommandMsgOpt = PersonificationUtil.getOptCommandMsg(messageItem.getBody());
        if (!optCommandMsgOpt.isPresent()) {
            return;
        }
        // Event 5561 is sent only when the body still parses as a command.
        HaHelper.onEvent("5561");
        OptCommandMsg optCommandMsg = optCommandMsgOpt.get();
        optCommandMsg.setResultCode(1002);
        messageItem.setBody(GsonUtils.toJson(optCommandMsg));
        DeviceMessageDbManager.getInstance().updatePersonifyMessageIntoDb(messageItem);
    }

    /**
     * dispatchMsgSendSuccess.
     *
     * @param instance instance
     * @param msg      msg
     */
    public static void dispatchMsgSendSuccess(PersonifyMessageManager instance, MessageObj msg) {
        instance.handleMsgSendSuccess(msg);
    }

    /**
     * dispatchPhotoTimeout.
     *
     * @param instance instance
     * @param arg      arg
     */
    public static void dispatchPhotoTimeout(PersonifyMessageManager instance, Message arg) {
        instance.handlePhotoTimeout(arg);
    }

    /**
     * dispatchScreenshotTimeout.
     *
     * @param instance instance
     * @param arg      arg
     */
    public static void dispatchScreenshotTimeout(PersonifyMessageManager instance, Message arg) {
        instance.handleScreenshotTimeout(arg);
    }

    /**
     * dispatchVideoFrameTimeout.
     *
     * @param instance instance
     * @param arg arg
     */
    public static void dispatchVideoFrameTimeout(PersonifyMessageManager instance, Message arg) {
        instance.handleVideoFrameTimeOut(arg);
    }

    private void onImageGenerated(int status, String msgId, @NonNull String imagePath) {
        LogUtils.info(TAG, "onImageGenerated msgId: " + msgId);
        // Keys with fewer than three underscore-separated parts are ignored, and the listener
        // stays registered for them.
        String[] splitMsgId = msgId.split("_");
        if (splitMsgId.length < 3) {
            return;
        }
        // splitMsgId第一个值为数据表的id，其他为合并消息内部id和发送时间
        DeviceMessageDbManager.getInstance().updateColumnsFilePathByMsgId(NumericUtils.parseLong(splitMsgId[0],
            INVALID_THREAD_ID), imagePath, "file_local_config");
        // The listener is removed for this key only after the path has been written to the row.
        VideoFrameImageGenerateMgr.getInstance().unregisterListener(msgId, onImageGeneratedListener);
    }

    private void refreshThreadId() {
        if (mFragmentRef == null) {
            // Without a fragment reference, the thread id is reset so that no thread is excluded
            // by thread-id matching.
            mCurrentThreadId = INVALID_THREAD_ID;
            return;
        }
        MessageChatFragment fragment = mFragmentRef.get();
        if (fragment == null) {
            mCurrentThreadId = INVALID_THREAD_ID;
        } else {
            mCurrentThreadId = fragment.getThreadId();
            // A fragment reporting thread id 0 has no resolved thread yet. The thread is looked up
            // by peer number, account, comId and thread type, and the id stays 0 if no row or no
            // id is found.
            if (mCurrentThreadId == 0L) {
                ThreadItem threadItem = MessageDbManager.getInstance().queryThreadByComIdThreadType(
                        fragment.getPeerPhoneNumber(), fragment.getPeerAccountId(), fragment.getComId(),
                        fragment.getThreadType()).orElse(null);
                if (threadItem == null || threadItem.getId() == null) {
                    return;
                }
                mCurrentThreadId = threadItem.getId();
            }
        }
    }

    private void setMessageCommandAvailable(boolean isAvailable, @NonNull String comId,
        @Nullable MessageItem messageItem) {
        // Unlike setCommandAvailable, this passes the item through, so disabling arms a timer
        // whose expiry writes result 1002 onto that item. It returns silently for a null item or
        // when the body lacks a command, content, request command or card id.
        if (messageItem == null) {
            return;
        }
        Optional<OptCommandMsg> optCommandMsgOpt = PersonificationUtil.getOptCommandMsg(messageItem.getBody());
        Optional<OptCommandContent> optCommandContentOpt = DeviceChatMsgUtils.getCommandContent(messageItem.
                getContentType(), messageItem.getBody());
        if (!optCommandMsgOpt.isPresent() || !optCommandContentOpt.isPresent() ||
                optCommandMsgOpt.get().getRequestCommand() == null || optCommandContentOpt.get().getCardId() == null) {
            return;
        }
        // Both checks use contains on the card id and the request command. Anything that matches
        // neither pair is only logged.
        if (optCommandContentOpt.get().getCardId().contains("LOCAL_PHOTO_SCREENSHOT") &&
                optCommandMsgOpt.get().getRequestCommand().contains("screenshot")) {
            // 屏幕截图 命令
            setScreenshotCommandAvailable(isAvailable,  comId, messageItem);
        } else if (optCommandContentOpt.get().getCardId().contains("CARD_ID_PICTURE_FRAME") &&
                optCommandMsgOpt.get().getRequestCommand().contains("takephoto")) {
            // 拍照 命令
            setTakephotoCommandAvailable(isAvailable, comId, messageItem);
        } else {
            LogUtils.info(TAG, "unknown message command");
        }
    }

    private void updateCommandMessageOutsideOfThread(OptCommandMsg optCommandMsg, MessageItem messageItem) {
        // Unsaved rows and messages in the bound thread are skipped; the return value of the merge
        // below is not used here.
        if (messageItem.getId() <= INVALID_MESSAGE_ID) {
            return;
        }
        if (Objects.equals(messageItem.getThreadId(), mCurrentThreadId)) {
            LogUtils.info(TAG, "threadId equal, no need to handle" + mCurrentThreadId);
            return;
        }
        // Codes other than 1000 (accept) and 1001 (reject) re-enable the command straight away.
        if (optCommandMsg.getResultCode() != 1000 &&
                optCommandMsg.getResultCode() != 1001) {
            setCommandAvailable(true, messageItem.getAddress(), messageItem);
            return;
        }
        //  拒绝
        if (optCommandMsg.getResultCode() == 1001) {
            // A rejection disables the command for the reply's address and arms the 15-second
            // timer with the reply item attached.
            setMessageCommandAvailable(false, messageItem.getAddress(), messageItem);
        } else { //  接受
            updateMessageAndFileToDB(optCommandMsg, messageItem);
        }
    }

    private boolean updateMessageAndFileToDB(OptCommandMsg optCommandMsg, MessageItem messageItem) {
        // Replies from an address unknown to DeviceInfoCache are kept unchanged by returning true.
        if (!DeviceInfoCache.getInstance().getDeviceByComId(messageItem.getAddress()).isPresent()) {
            return true;
        }
        // The stored request is queried by the command msgId together with the reply's row id.
        Optional<MessageItem> dbRequestMessageItemOptional = MessageDbManager.getInstance()
                .queryMessageItemByBodyKeyWords(optCommandMsg.getMsgId(), messageItem.getId());
        if (dbRequestMessageItemOptional.isPresent()) {
            return doUpdateDB(optCommandMsg, messageItem, dbRequestMessageItemOptional.get());
        } else {
            // With no request row, a reply cached earlier under this msgId lends its body and
            // files to this item, and the cache entry is dropped. The item is still reported as
            // needing to be added.
            MessageItem messageItemCache = mMessageItemMap.get(optCommandMsg.getMsgId());
            if (messageItemCache != null) {
                messageItem.setBody(messageItemCache.getBody());
                messageItem.setMessageFileItems(messageItemCache.getMessageFileItems());
                mMessageItemMap.remove(optCommandMsg.getMsgId());
            }
        }
        return true;
    }

    /**
     * method bindFragment.
     *
     * @param fragment fragment
     */
    public void bindFragment(@Nullable MessageChatFragment fragment) {
        // A null fragment is wrapped too. refreshThreadId then finds an empty reference and sets
        // INVALID_THREAD_ID.
        mFragmentRef = new WeakReference<>(fragment);
        refreshThreadId();
    }

    /**
     * method init.
     */
    public void init() {
        // Until this runs, only the timers posted by this class reach mHandler.
        CaasKitMsgDispatcher.getInstance()
            .registerReceiver("receiver_personify_chat", mHandler);
    }

    /**
     * method isForwardPersonifyMessageItem.
     *
     * @param item item
     * @return boolean
     */
    public boolean isForwardPersonifyMessageItem(@NonNull MessageItem item) {
        // Content type 33 with send type 1 counts as a forwarded command.
        return item.getContentType() == 33 &&
                item.getSendType() == 1;
    }

    /**
     * method isReceivedPersonifyMessageItem.
     *
     * @param item item
     * @return boolean
     */
    public boolean isReceivedPersonifyMessageItem(@NonNull MessageItem item) {
        // Content type 33 with message type 1 counts as a received command.
        return item.getContentType() == 33 &&
                item.getType() == 1;
    }

    /**
     * method isReceivedPersonifyNeedToAdd.
     *
     * @param item item
     * @return boolean
     */
    public boolean isReceivedPersonifyNeedToAdd(@NonNull MessageItem item) {
        LogUtils.info(TAG, "isReceivedPersonifyNeedToAdd");
        // Same decision as updateCommandMessageOutsideOfThread, but without the row-id and thread
        // checks. It returns true unless an accepted reply was merged into its request or had
        // unsaved files.
        Optional<OptCommandMsg> optCommandMsgOpt = PersonificationUtil.getOptCommandMsg(item.getBody());
        if (!optCommandMsgOpt.isPresent()) {
            return true;
        }
        OptCommandMsg optCommandMsg = optCommandMsgOpt.get();
        // 不成功不拒绝
        if (optCommandMsg.getResultCode() != 1000 &&
                optCommandMsg.getResultCode() != 1001) {
            setCommandAvailable(true, item.getAddress(), item);
            return true;
        }
        //  拒绝
        if (optCommandMsg.getResultCode() == 1001) {
            setMessageCommandAvailable(false, item.getAddress(), item);
            return true;
        } else {
            return updateMessageAndFileToDB(optCommandMsg, item);
        }
    }

    /**
     * method isScreenshotCommandAvailable.
     *
     * @param comId comId
     * @return boolean
     */
    public boolean isScreenshotCommandAvailable(@NonNull String comId) {
        // A comId with no entry counts as available, so a device never seen before can receive the
        // command.
        return mScreenshotUsableMap.getOrDefault(comId, true);
    }

    /**
     * method isTakephotoCommandAvailable.
     *
     * @param comId comId
     * @return boolean
     */
    public boolean isTakephotoCommandAvailable(@NonNull String comId) {
        // Same default as the screenshot check: no entry means available.
        return mPhotoUsableMap.getOrDefault(comId, true);
    }

    /**
     * method release.
     */
    public void release() {
        CaasKitMsgDispatcher.getInstance()
                .unregisterReceiver("receiver_personify_chat");
        // mCurrentThreadId is left unchanged here; only bindFragment and unbindFragment refresh
        // it.
        mFragmentRef = null;
    }

    /**
     * method setCommandAvailable.
     *
     * @param onAvailable   onAvailable
     * @param comId         comId
     * @param messageItem messageItem
     */
    public void setCommandAvailable(boolean onAvailable, @NonNull String comId, MessageItem messageItem) {
        // Uses the two-argument overloads, so disabling arms a timer carrying only comId, and its
        // expiry writes nothing to the database.
        if (messageItem == null) {
            return;
        }
        Optional<OptCommandMsg> optCommandMsgOpt = PersonificationUtil.getOptCommandMsg(messageItem.getBody());
        Optional<OptCommandContent> optCommandContentOpt = DeviceChatMsgUtils.getCommandContent(messageItem.
                getContentType(), messageItem.getBody());
        if (!optCommandMsgOpt.isPresent() || !optCommandContentOpt.isPresent() ||
                optCommandMsgOpt.get().getRequestCommand() == null || optCommandContentOpt.get().getCardId() == null) {
            return;
        }
        if (optCommandContentOpt.get().getCardId().contains("LOCAL_PHOTO_SCREENSHOT") &&
                optCommandMsgOpt.get().getRequestCommand().contains("screenshot")) {
            // 屏幕截图 命令
            setScreenshotCommandAvailable(onAvailable, comId);
        } else if (optCommandContentOpt.get().getCardId().contains
                ("CARD_ID_PICTURE_FRAME") &&
                optCommandMsgOpt.get().getRequestCommand().contains("takephoto")) {
            // 拍照 命令
            setTakephotoCommandAvailable(onAvailable, comId);
        } else {
            LogUtils.info(TAG, "unknown command");
        }
    }

    /**
     * method setVideoFrameDecodeFinish.
     *
     * @param isDecodeFinish isDecodeFinish
     * @param comId          comId
     * @param messageItem  messageItem
     */
    public void setVideoFrameDecodeFinish(boolean isDecodeFinish, @NonNull String comId,
        @Nullable MessageItem messageItem) {
        LogUtils.info(TAG, "setVideoFrameDecodeFinish isDecodeFinish=" + isDecodeFinish);
        if (isDecodeFinish) {
            // Finishing cancels every pending video-frame timer. A null item still arms a timer,
            // but its expiry returns at once.
            mHandler.removeMessages(PERSONIFY_VIDEO_FRAME_TIMER);
        } else {
            Message msg = mHandler.obtainMessage(PERSONIFY_VIDEO_FRAME_TIMER, messageItem);
            mHandler.sendMessageDelayed(msg, PERSONIFY_VIDEO_FRAME_TIMEOUT_MS);
        }
    }

    /**
     * method unbindFragment.
     *
     * @param fragment fragment
     */
    public void unbindFragment(@NonNull MessageChatFragment fragment) {
        // Only the fragment that is currently bound can unbind, so tearing down an older fragment
        // leaves a newer binding in place.
        if (mFragmentRef != null && mFragmentRef.get() == fragment) {
            mFragmentRef = null;
            refreshThreadId();
        }
    }

    /**
     * Screenshot availability per comId. An entry is false from a disable until the matching
     * enable or timeout.
     */
    private final Map<String, Boolean> mScreenshotUsableMap = new HashMap<>();

    /**
     * Take-photo availability per comId, kept by the same rules as the screenshot map.
     */
    private final Map<String, Boolean> mPhotoUsableMap = new HashMap<>();

    /**
     * Replies cached by command msgId in doUpdateDB. Entries are removed only when
     * updateMessageAndFileToDB consumes them.
     */
    private final Map<String, MessageItem> mMessageItemMap = new HashMap<>();

    /**
     * Runs on the main looper. The what codes 1001, 1002 and 1004 come from the dispatcher
     * registered in init; 1 to 3 are this class's own timers.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1001:
                    if (!(msg.obj instanceof MessageObj)) {
                        break;
                    }
                    MessageObj obj = (MessageObj) msg.obj;
                    // 操作类型为10的消息不需处理
                    if (obj.getOperationType() == 10) {
                        break;
                    }
                    dispatchMsgSendSuccess(PersonifyMessageManager.this, obj);
                    break;
                case 1002:
                    if (msg.obj instanceof MessageObj) {
                        // Send failures with any other object type are dropped.
                        dispatchMsgSendFailed(PersonifyMessageManager.this, (MessageObj) msg.obj);
                    }
                    break;
                case 1004:
                    if (msg.obj instanceof MessageObj) {
                        // Receipts are handled here, including the 10 ms pause in getMessageItem.
                        dispatchMsgReceived(PersonifyMessageManager.this, (MessageObj) msg.obj);
                    }
                    break;
                case PERSONIFY_SCREENSHOT_TIMER:
                    dispatchScreenshotTimeout(PersonifyMessageManager.this, msg);
                    break;
                case PERSONIFY_PHOTO_TIMER:
                    dispatchPhotoTimeout(PersonifyMessageManager.this, msg);
                    break;
                case PERSONIFY_VIDEO_FRAME_TIMER:
                    dispatchVideoFrameTimeout(PersonifyMessageManager.this, msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Held weakly so the singleton does not keep a closed fragment reachable. It is set to null by
     * release and by a matching unbindFragment.
     */
    private WeakReference<MessageChatFragment> mFragmentRef;
}
