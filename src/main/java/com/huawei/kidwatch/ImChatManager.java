/*
 * Connects the kid-watch chat feature to an IM client library. It initializes the client, logs in,
 * and routes callbacks and outgoing sends through one dedicated handler thread. Connection-status,
 * incoming-message and ack callbacks become handler messages 1003, 1001 and 1002 for ImHandler,
 * which also runs queued sends (1006) and server-side deletes (1007). Outgoing text is stored in
 * the local database before it is sent. Outgoing media is stored and then handed to
 * ImUploadManager. While the client is disconnected, pending items wait in two resend lists: a
 * later successful connection replays them, and a failed login marks them as failed.
 */
package com.huawei.kidwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.collect.Lists;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.hicaas.hms.callback.IPushTokenCallBack;
import com.huawei.hicaas.hms.push.PushManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.RiskControlData;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.support.api.im.api.ChatManager;
import com.huawei.hms.support.api.im.api.IMClientApi;
import com.huawei.hms.support.api.im.entity.im.AudioMessageItem;
import com.huawei.hms.support.api.im.entity.im.ConnectionStatus;
import com.huawei.hms.support.api.im.entity.im.Conversation;
import com.huawei.hms.support.api.im.entity.im.CovListCallback;
import com.huawei.hms.support.api.im.entity.im.HistoryMessageParam;
import com.huawei.hms.support.api.im.entity.im.IMError;
import com.huawei.hms.support.api.im.entity.im.IMVoid;
import com.huawei.hms.support.api.im.entity.im.Listener;
import com.huawei.hms.support.api.im.entity.im.MessageBuilder;
import com.huawei.hms.support.api.im.entity.im.MessageItem;
import com.huawei.hms.support.api.im.entity.im.ReadMessage;
import com.huawei.hms.support.api.im.entity.im.ReadMessageCallback;
import com.huawei.hms.support.api.im.entity.im.TextMessageItem;
import com.huawei.hms.support.api.im.entity.im.VideoMessageItem;
import com.huawei.hms.support.api.im.entity.sns.Account;
import com.huawei.hms.support.api.im.entity.sns.ClientConfig;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.kidwatch.accesstoken.AccessTokenManager;
import com.huawei.kidwatch.model.AckMessageData;
import com.huawei.kidwatch.model.MessageData;
import com.huawei.kidwatch.model.MessageFileData;
import com.huawei.kidwatch.utils.ImMessageDbManager;
import com.huawei.kidwatch.utils.MessageDataUtils;
import com.huawei.meetime.platformapi.contact.kidapi.KidWatchApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.meetime.util.TelephonyUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Lazily created singleton. The chat manager, handler and flags are static and shared, while the
 * instance fields hold the context and the per-session queues and caches.
 */
public class ImChatManager {

    /**
     * Serializes IMClientApi.init so that concurrent init tasks started from different threads
     * cannot run the client initialization at the same time.
     */
    private static final Object LOCK = new Object();
    private static final String TAG = ImChatManager.class.getSimpleName() + "_kidwatch";

    private static final String EMPTY_STRING_VALUE = "";

    // 延迟发送时间
    private static final int POST_DELAY_TIME = 500;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ImChatManager instance = null;
    /**
     * Stays null until imServiceInit gets past account setup. Most entry points check it and just
     * log and return when it is still null.
     */
    private static ChatManager mChatManager;
    /**
     * Created once in the constructor and bound to the "imMessageHandler" thread, so every
     * ImHandler case runs serially on that one thread.
     */
    private static Handler mHandler;
    /**
     * Set true only at the end of a complete imServiceInit and reset by clearAccount.
     * imServiceLogin uses it to choose between logging in and failing the queued messages.
     */
    private static boolean isInit = false;
    /**
     * Read in handleLoginSuccess to decide whether to fetch the push token. It is set from outside
     * through setSyncPushToken and reset to false when a push-token report returns.
     */
    private static boolean isSyncPushToken = false;

    /**
     * Assigned only inside init's background task, and only when a watch contact exists. Methods
     * that read it, such as notifyUpdateVersion or saveHuid, depend on init having reached that
     * point.
     */
    private Context mContext;
    /**
     * Text items that were already built but found the connection down in sendMessage. The list is
     * drained in order by handleLoginSuccess (resend) or handleLoginFail (mark failed).
     */
    private LinkedList<MessageItem> resendMsgList = new LinkedList<>();
    /**
     * Media messages that are already stored in the database but could not be sent while
     * disconnected. Filled by sendMtsMsg and appendResendList, and drained like the text list.
     */
    private LinkedList<MessageData> resendMtsMsgList = new LinkedList<>();
    /**
     * Keyed by the string "1212". handleImUpdateException writes the single entry and
     * updateImKitVersion consumes it, so at most one pending update exception is kept.
     */
    private Map<String, IMException> exceptionLocalCache = new HashMap<>();
    /**
     * Sender ids already persisted by saveHuid in this session. Each sender is therefore written
     * to preferences once until onDestroy clears the map.
     */
    private Map<String, String> huidCache = new HashMap<>();

    /**
     * The thread is started before ImHandler is created because getLooper returns the looper only
     * for a started thread.
     */
    private ImChatManager() {
        HandlerThread handlerThread = new HandlerThread("imMessageHandler");
        handlerThread.start();
        mHandler = new ImHandler(this, handlerThread.getLooper());
    }

    /**
     * The first call also creates the handler thread, so any later use of getHandler assumes
     * getInstance has already run once.
     */
    @NotNull
    public static ImChatManager getInstance() {
        if (instance == null) {
            synchronized (ImChatManager.class) {
                if (instance == null) {
                    instance = new ImChatManager();
                }
            }
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    public static ChatManager getChatManager() {
        return mChatManager;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void setSyncPushToken(boolean syncPushToken) {
        isSyncPushToken = syncPushToken;
    }

    /**
     * This and the other static dispatch helpers let anonymous callbacks and ImHandler reach
     * private instance methods through an explicit instance.
     */
    public static void triggerLoginFail(ImChatManager imChatManager) {
        imChatManager.handleLoginFail();
    }

    /**
     * Returns false when no access token is stored and starts an asynchronous token request. A
     * true result only means a non-empty token string exists; its validity is not checked here.
     */
    private boolean checkAccessTokenValidation(Context context) {
        String accessToken = CaasUtil.getKidWatchAccessToken(context);
        if (TextUtils.isEmpty(accessToken)) {
            requestAccessToken(context);
            return false;
        }
        return true;
    }

    public static void dispatchSendMessage(ImChatManager imChatManager, Message msg) {
        imChatManager.sendMessage(msg);
    }

    public static void dispatchReadCallbackResult(ImChatManager imChatManager,
        List<ReadMessage> readMessageList) {
        imChatManager.handleMessageReadCallbackResult(readMessageList);
    }

    public static void dispatchImException(ImChatManager imChatManager, IMException imException) {
        imChatManager.handleImException(imException);
    }

    /**
     * 发送IM消息
     *
     * @param msgItem IM消息
     */
    @NonNull
    public void sendImMessage(MessageItem msgItem) {
        // 保护性判空
        if (msgItem == null) {
            LogUtils.error(TAG, "Invalid parameter, messageItem is null!");
            return;
        }

        // The actual send is posted as what=1006, so sendMessage always runs on the handler thread
        // no matter which thread called this method.
        Message msg = mHandler.obtainMessage(1006);
        msg.obj = msgItem;
        mHandler.sendMessage(msg);
    }

    /**
     * Audio items go through the same store, risk-check and download path as photos in
     * handleMtsMessageReceived.
     */
    private void handleAudioMessageReceived(@NonNull MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.error(TAG, "messageItem is null");
            return;
        }
        handleMtsMessageReceived(messageItem);
    }

    private void handleImUpdateException(IMException imException) {
        // The check result is only logged. The exception is cached whether or not it carries a
        // ResolvableApiException, and updateImKitVersion repeats the check later.
        boolean isResolvableApiException = imException.getResolvableApiException() instanceof ResolvableApiException;
        LogUtils.info(TAG, "handleImUpdateException isResolvableApiException:"
            + isResolvableApiException);
        // Caching under "1212" lets updateImKitVersion start the resolution later, once an
        // Activity is available. notifyUpdateVersion only broadcasts that an update is needed.
        exceptionLocalCache.put(String.valueOf(1212), imException);
        notifyUpdateVersion();
    }

    /**
     * MTS消息转换后存储到数据库，如果是接收到的消息则还要去下载文件并更新数据库
     *
     * @param item 收到的消息
     */
    private void handleMtsMessageReceived(@NonNull MessageItem item) {
        if (item == null) {
            LogUtils.error(TAG, "messageItem is null");
            return;
        }
        // Uses the same 5 and 70 arguments as the text receive path. An empty Optional means the
        // item could not be converted, and nothing is stored.
        Optional<MessageData> messageDataOpt = MessageDataUtils.convertToMessageData(item, 5, 70);
        if (!messageDataOpt.isPresent()) {
            return;
        }
        MessageData messageData = messageDataOpt.get();
        // Type 2 is treated as outgoing. The flag decides both the insert direction and which
        // account id updateLatestSeqLocal records as the peer.
        boolean isOutgoing = messageData.getType() == 2;
        // The returned row id is checked below, where a value of 0 or less ends the method before
        // the seq update and the download.
        long messageId = ImMessageDbManager.getInstance().insertTextMessage(messageData,
            isOutgoing); // 消息入库
        // 消息内容鉴权
        checkRiskStatus(item, messageId, messageData.getThreadId());

        // Messages without file items stop here. Unlike handleTextMessageReceived, they therefore
        // leave the newest seq for the peer unchanged.
        if (messageId <= 0L || CollectionHelper
            .isEmpty(messageData.getMessageFileItems())) {
            return;
        }
        // The newest seq is recorded before the download starts, so a later history pull begins
        // after this message even if the download fails.
        updateLatestSeqLocal(messageData, isOutgoing);
        downloadReceivedFile(messageId, messageData);
    }

    /**
     * Runs asynchronously and reads a media id only from VideoMessageItem or AudioMessageItem; any
     * other item type logs and returns. The queried status is stored as JSON on the message row.
     * The row is deleted from its thread only when the status equals one of the two listed codes.
     * A failed query yields 907134416, which matches neither code, so it never causes a deletion.
     */
    private void checkRiskStatus(@NonNull MessageItem item, long msgId, long threadId) {
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String id = null;
                if (item instanceof VideoMessageItem) {
                    id = ((VideoMessageItem) item).getMid();
                }
                if (item instanceof AudioMessageItem) {
                    id = ((AudioMessageItem) item).getMid();
                }
                if (TextUtils.isEmpty(id)) {
                    LogUtils.info(TAG, "mid == null");
                    return;
                }
                // 查询文件内容鉴权结果
                int status = getInstance().queryFileStatus(id);
                LogUtils.info(TAG, "queryFileStatus: " + status);
                RiskControlData riskDataTemp = new RiskControlData(id, status);
                String riskJson = JsonUtils.toJson(riskDataTemp);
                // 更新风控状态
                ImMessageDbManager.getInstance().updateMessageRiskStatus(riskJson, msgId);
                LogUtils.info(TAG , "handleMtsMessageReceived status: " + status);
                if (status == 907134417 || status == 907134418) {
                    List<Long> msgIdList = new ArrayList<>();
                    msgIdList.add(msgId);
                    MessageDbManager.getInstance().deleteMessagesFromDb(msgIdList, Collections.emptySet(),
                        threadId);
                }
            }
        });

    }

    /**
     * Each non-null file item gets its own background task and a new ImUploadManager. Uploads run
     * in parallel and this method returns without waiting for any of them.
     */
    private void createAndSendAudioMessage(@NonNull MessageData messageData) {
        messageData.getMessageFileItems().stream().filter(Objects::nonNull)
            .forEach(messageFileData -> ThreadExecutor.getInstance().execute(
                () -> new ImUploadManager(mContext).uploadAudio(messageData, messageFileData)));
    }

    /**
     * Same fan-out as the audio case, but each file goes through uploadImage with true as the
     * third argument.
     */
    private void createAndSendImageMessage(@NonNull MessageData messageData) {
        messageData.getMessageFileItems().stream().filter(Objects::nonNull)
            .forEach(messageFileData -> ThreadExecutor.getInstance().execute(
                () -> new ImUploadManager(mContext).uploadImage(messageData, messageFileData, true)));
    }

    /**
     * Builds a chatType 1 text item addressed to the peer uid, the same chat type
     * handleMessageReceived accepts. On IMException the error goes through handleImException and
     * null is returned, which both sendTextMessage overloads check.
     */
    private MessageItem createTextMessage(@NonNull MessageData messageData) {
        String content = messageData.getBody();
        String peerUid = messageData.getPeerUid();
        TextMessageItem textMessageItem;
        try {
            textMessageItem = new MessageBuilder().chatType(1).receiverId(peerUid).content(content)
                .createTextMessage();
        } catch (IMException e) {
            String logError = "create text message exception: errorCode= " + e.getErrorCode()
                + ", errorMessage= " + e.getErrorMsg();
            LogUtils.error(TAG, logError);
            handleImException(e);
            textMessageItem = null;
        }
        return textMessageItem;
    }

    /**
     * Issues one server delete for one batch of seq strings. Success and error are only logged,
     * and exceptions delivered through onUpdate are forwarded to handleImException.
     */
    private void deleteImMessage(String covId, List<String> seqList) {
        ChatManager chatManager = getChatManager();
        if (chatManager == null) {
            LogUtils.error(TAG, "deleteImMessage ,mChatManager is null");
            return;
        }
        try {
            chatManager.deleteMessages(covId, seqList, new Listener<IMVoid>() {
                @Override
                public void onSuccess(IMVoid imVoid) {
                    LogUtils.info(TAG, "sync " + seqList.size() + "delete messages to im server");
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    LogUtils.error(TAG, "sync delete messages to im server failed: errorCode= " + errorCode
                        + ", errorMessage= " + errorMessage);
                }

                @Override
                public void onUpdate(IMException imException) {
                    dispatchImException(ImChatManager.this, imException);
                }
            });
        } catch (IMException e) {
            String logError = "delete messages exception: errorCode= " + e.getErrorCode()
                + ", errorMessage= " + e.getErrorMsg();
            LogUtils.error(TAG, logError);
            handleImException(e);
        }
    }

    /**
     * 下载收到的消息附件
     *
     * @param messageId 消息id
     */
    private void downloadReceivedFile(long messageId, MessageData messageData) {
        if (messageData == null) {
            LogUtils.warn(TAG, "downloadReceivedFile messageData is null.");
            return;
        }
        int contentType = messageData.getContentType();
        long threadId = messageData.getThreadId();

        // 目前接收消息文件只有一个
        CollectionHelper.getValueFromList(messageData.getMessageFileItems(), 0)
            .ifPresent(messageFileData -> downloadFile(threadId, messageId,
                messageFileData.getFileUri(), ImDownloadManager.DownloadType.FILE.getDownloadType(), contentType));
    }

    /**
     * The login call runs on a background task. Its outcome normally arrives later through the
     * connection callback as a 1003 message. A thrown IMException instead fails the queued
     * messages at once and then goes through handleImException.
     */
    private void login() {
        if (mChatManager == null) {
            LogUtils.error(TAG, "login, mChatManager is null.");
            return;
        }
        LogUtils.info(TAG, "start to login im server");
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getChatManager().login(true);
                } catch (IMException e) {
                    LogUtils.error(TAG, "im service login exception: errorCode= " + e.getErrorCode()
                        + ", " + e.getErrorMsg());
                    triggerLoginFail(ImChatManager.this);
                    dispatchImException(ImChatManager.this, e);
                }
            }
        });
    }

    /**
     * Logs out synchronously on the calling thread, unlike imServiceLogout, which hands the call
     * to a background task.
     */
    private void logout() {
        LogUtils.info(TAG, "enter logout");
        ChatManager chatManager = getChatManager();
        if (chatManager == null) {
            LogUtils.warn(TAG, "logout return");
            return;
        }
        chatManager.logout();
    }

    /**
     * Resolves the watch's local thread from three fields of the kid-watch info map, then reads
     * the seq of the message that queryLastMessage returns for that thread in _id ascending order.
     * Returns "0" when the thread or the message is missing.
     */
    private String getLastLocalSeq(String hwUid) {
        long seq = 0L;
        KidWatchApi kidWatchApi = KidWatchApi.create();

        Map<String, String> kidWatchInfo = kidWatchApi.getKidWatchInfoByUid(mContext, hwUid);
        String dialWatchAccountId = kidWatchInfo.get("hw_account_id");
        String onDialAccountId = kidWatchInfo.get("device_com_id");
        String sn = kidWatchInfo.get("phone_number");
        Optional<ThreadItem> threadOptional = MessageDbManager.getInstance()
            .queryThreadByComIdThreadType(sn, dialWatchAccountId, onDialAccountId, 70);
        if (!threadOptional.isPresent()) {
            return String.valueOf(seq);
        }
        String selectionClause = "thread_id = ?";
        String[] selectionArgs = {String.valueOf(threadOptional.get().getId().longValue())};
        String sortOrder = "_id ASC";
        Optional<MessageData> lastMessageOption = ImMessageDbManager.getInstance()
            .queryLastMessage(selectionClause, selectionArgs, sortOrder);
        if (lastMessageOption.isPresent()) {
            seq = lastMessageOption.get().getSeq();
        }
        return String.valueOf(seq);
    }

    /**
     * Same thread lookup as getLastLocalSeq. Returns the thread's stored message count, or 0 when
     * no thread of type 70 matches.
     */
    private int getLocalMessageCount(String hwUid) {
        int localMessageCount = 0;

        KidWatchApi kidWatchApi = KidWatchApi.create();
        Map<String, String> kidWatchInfo = kidWatchApi.getKidWatchInfoByUid(mContext, hwUid);
        String dialWatchAccountId = kidWatchInfo.get("hw_account_id");
        String onDialAccountId = kidWatchInfo.get("device_com_id");
        String sn = kidWatchInfo.get("phone_number");
        Optional<ThreadItem> threadOptional = MessageDbManager.getInstance()
            .queryThreadByComIdThreadType(sn, dialWatchAccountId, onDialAccountId, 70);
        if (threadOptional.isPresent()) {
            localMessageCount = threadOptional.get().getMessageCount();
        }
        return localMessageCount;
    }

    /**
     * 查询hms推送device token
     */
    private String getPushToken() {
        PushManager.getInstance().getPushToken(new IPushTokenCallBack() {
            @Override
            public void onPushTokenUpdate(String pushToken) {
                LogUtils.info(TAG, "get push token");
                if (!SharedPreferencesUtilsHelper.getHmsInfoPushToken(getContextOf(ImChatManager.this)).equals(pushToken)) {
                    SharedPreferencesUtils.put(getContextOf(ImChatManager.this),
                        "hw_pushtoken",
                        Encryptor.encrypt(pushToken));
                }
            }
        });
        return SharedPreferencesUtilsHelper.getHmsInfoPushToken(mContext);
    }

    /**
     * 根据每个自动会话所记录的对方的latestSeq来查询所记录的各自动会话的readSeq
     *
     */
    private String getStartSeqToPull(Map<String, String> kidWatchInfo) {
        String peerHwAccountId = kidWatchInfo.getOrDefault("hw_account_id", EMPTY_STRING_VALUE);
        String readSeq = ImMessageDbManager.getInstance().queryNewestSeqFromDb(peerHwAccountId);
        if (TextUtils.isEmpty(readSeq)) {
            LogUtils.info(TAG, "latest_seq is empty");
            readSeq = String.valueOf(0);
        }
        return readSeq;
    }

    /**
     * imException消息处理
     */
    private void handleImException(IMException imException) {
        if (imException == null) {
            LogUtils.error(TAG, "input exception is null");
            return;
        }
        switch (imException.getErrorCode()) {
            case 1201:
            case 907134007:
                logout();
                ImStatusManager.resetCurrentStatus();
                break;
            case 1212:
                logout();
                ImStatusManager.resetCurrentStatus();
                handleImUpdateException(imException);
                break;
            default:
                LogUtils.warn(TAG, "default case");
                break;
        }
    }

    private void handleLoginFail() {
        // Re-posts itself onto the handler thread when called elsewhere, so the resend lists are
        // only drained on the same thread that fills them in sendMessage.
        if (Looper.myLooper() != mHandler.getLooper()) {
            mHandler.post(this::handleLoginFail);
            return;
        }
        LogUtils.info(TAG, "trigger login failed process");
        while (!CollectionHelper.isEmpty(resendMsgList)) {
            MessageItem messageItem = resendMsgList.removeFirst();
            MessageDataUtils.convertToAckMessageData(messageItem)
                .ifPresent(this::updateFailStatus);
        }
        while (!CollectionHelper.isEmpty(resendMtsMsgList)) {
            MessageData messageData = resendMtsMsgList.removeFirst();
            // Queued media items were never turned into an IM item, so they are completed with
            // null before conversion to ack data.
            MessageDataUtils.completeMessageData(messageData, null);
            MessageDataUtils.convertToAckMessageData(messageData)
                .ifPresent(this::updateFailStatus);
        }
    }

    /**
     * 登录im成功后处理
     */
    private void handleLoginSuccess() {

        LogUtils.info(TAG, "trigger login success process");
        updateLoginMark(true);
        while (!CollectionHelper.isEmpty(resendMsgList)) {
            MessageItem messageItem = resendMsgList.removeFirst();
            sendImMessage(messageItem);
        }

        while (!CollectionHelper.isEmpty(resendMtsMsgList)) {
            MessageData messageData = resendMtsMsgList.removeFirst();
            sendMtsDifferent(messageData);
        }
        if (!isSyncPushToken && !TextUtils.isEmpty(SharedPreferencesUtilsHelper.getHmsInfoPushToken(mContext))) {
            getPushToken();
        }
        handleQueryHistoryConversations(EMPTY_STRING_VALUE, EMPTY_STRING_VALUE);
    }

    /**
     * Maps each read receipt's message id to its local thread and collects the thread ids in a
     * set, so each thread is marked read once. For example, three receipts spread over two threads
     * lead to two markUnreadMessagesAsRead calls. Receipts whose message is not stored locally are
     * ignored.
     */
    private void handleMessageReadCallbackResult(@NonNull List<ReadMessage> readMessageList) {
        // 已读回调拉取消息列表是耗时操作，在子线程执行
        ThreadExecutor.getInstance().execute(() -> {
            Set<Long> threadIdSet = new HashSet<>();
            readMessageList.stream().filter(Objects::nonNull)
                .forEach(readMessage -> {
                    String msgIdStr = readMessage.getMsgId();
                    Optional<com.huawei.himsg.model.MessageItem> localMessageItem =
                        MessageDbManager.getInstance().queryMessageByMsgId(msgIdStr,
                            MessageDbManager.getInstance().getCurrentUserId(),
                            false);
                    if (localMessageItem.isPresent()) {
                        threadIdSet.add(localMessageItem.get().getThreadId());
                    }
                });

            for (Long threadId : threadIdSet) {
                ImMessageDbManager.getInstance().markUnreadMessagesAsRead(threadId);
            }
        });
    }

    public static Context getContextOf(ImChatManager manager) {
        return manager.mContext;
    }

    /**
     * 媒体消息转换后存储到数据库，如果是接收到的消息则还要去下载文件并更新数据库
     *
     * @param item 收到的消息
     */
    private void handlePhotoMessageReceived(@NonNull MessageItem item) {
        if (item == null) {
            LogUtils.error(TAG, "messageItem is null");
            return;
        }
        handleMtsMessageReceived(item);
    }

    /**
     * Unlike the media path, this records the newest seq without checking the insert result and
     * starts no risk check or download.
     */
    public void handleTextMessageReceived(@NonNull MessageItem item) {
        if (item == null) {
            return;
        }
        MessageDataUtils.convertToMessageData(item, 5, 70).ifPresent(messageData -> {
            boolean isOutgoing = messageData.getType() == 2;
            ImMessageDbManager.getInstance().insertTextMessage(messageData, isOutgoing); // 消息入库
            updateLatestSeqLocal(messageData, isOutgoing);
        });
    }

    /**
     * Looks up the just-stored row by global message id. More than one match suppresses the
     * notification, and no match does nothing. Exactly one row is turned into a notification
     * object and sent either to the stranger path or to the normal notification path.
     */
    private void notifyImMessage(@NonNull MessageItem messageItem) {
        String selection = "global_msg_id = ?";
        String[] selectionArgs = {String.valueOf(messageItem.getMsgId())};
        List<MessageData> messageDataList = ImMessageDbManager.getInstance()
            .queryMessage(selection, selectionArgs, "_id ASC");
        if (messageDataList.size() > 1) {
            LogUtils.info(TAG, "notifyImMessage, message size greater than one, return.");
            return;
        }
        CollectionHelper.getValueFromList(messageDataList, 0).ifPresent(messageData -> {
            MessageObj messageObj = ImChatUtils.buildMediaMessageObj(messageData);
            if (ImChatUtils.checkStrangerMsg(messageObj)) {
                ImChatUtils.reviceStrangeMsg(messageObj);
            } else {
                ImChatUtils.notifyMsg(messageObj);
            }
        });
    }

    /**
     * Status 0 reports success. Any other status, such as the 64 set by updateFailStatus, is
     * reported as a failure with the fixed code 20000000. The bundle always carries device type 5.
     */
    private void notifyMessageSentResult(@NonNull AckMessageData ackMessageData) {
        if (ackMessageData == null) {
            LogUtils.error(TAG, "ackMessageData is null");
            return;
        }
        long msgId = ackMessageData.getMsgId();
        Bundle bundle = new Bundle();
        bundle.putLong("threadId", ackMessageData.getThreadId());
        bundle.putString("global_msgid", ackMessageData.getGlobalMsgId());
        bundle.putInt("message_content_type", ackMessageData.getContentType());
        bundle.putString("sender", ackMessageData.getSenderComId());
        bundle.putString("recipient", ackMessageData.getRecipientComId());
        bundle.putInt("message_operation_ype", ackMessageData.getOptType());
        bundle.putInt("device_type", 5);
        if (ackMessageData.getStatus() == 0) {
            CaasKitMsgDispatcher.getInstance().onSendSuccess(msgId, bundle);
        } else {
            LogUtils.info(TAG, "send message failed");
            CaasKitMsgDispatcher.getInstance().onSendFailed(msgId, 20000000, bundle);
        }
    }

    /**
     * Broadcast only inside the process, with update_kit set to true as the single extra.
     */
    private void notifyUpdateVersion() {
        Intent intent = new Intent("com.huawei.kidwatch.ACTION_IM_UPDATE_CALLING");
        intent.putExtra("update_kit", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LogUtils.info(TAG, "send localBroadcast to MessageMainFragment");
    }

    /**
     * Stores the encrypted sender id under a key built from its SHA-256 hash. The cache check
     * prevents repeated preference writes for the same sender in one session.
     */
    private void saveHuid(MessageItem messageItem) {
        if (messageItem != null && !TextUtils.isEmpty(messageItem.getSenderId())
            && TextUtils.isEmpty(huidCache.get(messageItem.getSenderId()))) {
            huidCache.put(messageItem.getSenderId(), messageItem.getSenderId());
            String key = "kidwatchid_" + Sha256Util.encrypt(messageItem.getSenderId());
            SharedPreferencesUtils.put(mContext, key, Encryptor.encrypt(messageItem.getSenderId()));
        }
    }

    /**
     * Runs on the handler thread. It refreshes the status from the client before deciding, so a
     * stale cached status does not route the send. When disconnected, the item is queued and init
     * is called; the queue is flushed only if init finds kid-watch support and a contact, logs in,
     * and a connected status later arrives.
     */
    private void sendMessage(Message msg) {
        if (msg == null) {
            LogUtils.error(TAG, "msg is null");
            return;
        }
        if (mChatManager == null) {
            LogUtils.error(TAG, "sendMessage, mChatManager is null.");
            return;
        }
        Object obj = msg.obj;
        if (!(obj instanceof MessageItem)) {
            return;
        }
        MessageItem messageItem = (MessageItem) obj;
        queryConnectionStatus().ifPresent(connectionStatus -> {
            ImStatusManager.getInstance().refreshConnectionStatus(connectionStatus);
        });
        if (ImStatusManager.getInstance().isConnected()) {
            try {
                mChatManager.sendMessage(messageItem);
            } catch (IMException e) {
                String logError = "send message exception: errorCode= " + e.getErrorCode()
                    + ", errorMessage= " + e.getErrorMsg();
                LogUtils.error(TAG, logError);
                handleImException(e);
            }
        } else {
            LogUtils.warn(TAG, "need to login im server before sending message");
            resendMsgList.add(messageItem);
            init(AppHolder.getInstance().getContext());
        }
    }

    /**
     * Content type 2 is uploaded as audio and 21 as image. Any other type is logged and dropped,
     * and the stored row keeps whatever status it was inserted with.
     */
    private void sendMtsDifferent(MessageData messageData) {
        if (messageData == null) {
            LogUtils.error(TAG, "messageData is null");
            return;
        }
        switch (messageData.getContentType()) {
            case 2:
                LogUtils.warn(TAG, "send audio message");
                createAndSendAudioMessage(messageData);
                break;
            case 21:
                LogUtils.warn(TAG, "send image message");
                createAndSendImageMessage(messageData);
                break;
            default:
                LogUtils.error(TAG, "unsupported message contentType");
                break;
        }
    }

    /**
     * Stores the message first and stops if the insert fails. It then gives every non-null file
     * item the new row id and stores it, so the files are linked before any upload starts. The
     * message is stored even while offline; only the upload is deferred to the resend list.
     */
    private void sendMtsMsg(MessageData messageData) {
        long msgId = ImMessageDbManager.getInstance().insertTextMessage(messageData, true); // 消息入库
        if (msgId <= 0L) {
            return;
        }
        messageData.setMsgId(msgId);
        messageData.getMessageFileItems().stream().filter(Objects::nonNull)
            .forEach(messageFileData -> {
                messageFileData.setMessageId(msgId);
                ImMessageDbManager.getInstance().insertSingleMtsData(messageFileData);
            });
        queryConnectionStatus().ifPresent(connectionStatus -> {
            ImStatusManager.getInstance().refreshConnectionStatus(connectionStatus);
        });
        if (ImStatusManager.getInstance().isConnected()) {
            sendMtsDifferent(messageData);
        } else {
            LogUtils.warn(TAG, "need to login im server before sending message");
            resendMtsMsgList.add(messageData);
            init(AppHolder.getInstance().getContext());
        }
    }

    /**
     * Each page of conversations is handled by handleHistoryConversations. Its last conversation's
     * id becomes the cursor for the next request, and paging stops once a page is not exactly 5
     * long.
     */
    private void setHistoryConversationCallback() throws IMException {
        ChatManager chatManager = getChatManager();
        if (chatManager == null) {
            LogUtils.error(TAG, "setHistoryConversationCallback, mChatManager is null.");
            return;
        }
        chatManager.setHistoryConversationCallback(new CovListCallback() {
            @Override
            public void onFinished() {
                LogUtils.info(TAG, "pull history conversations onFinished");
            }

            @Override
            public void onReceiveCovList(List<Conversation> conversations) {
                LogUtils.info(TAG, "pull " + conversations.size() + " conversations");
                Optional<Conversation> lastConversation = handleHistoryConversations(conversations);
                if (lastConversation.isPresent()) {
                    // 继续拉取下一页会话
                    handleQueryHistoryConversations(lastConversation.get().getConversationId(),
                        EMPTY_STRING_VALUE);
                }
            }
        });
    }

    private void setHistoryConversationsCallbackLocal() {
        try {
            setHistoryConversationCallback();
        } catch (IMException e) {
            String logError = "setHistoryConversationCallback e: errorCode= " + e.getErrorCode()
                + ", errorMessage= " + e.getErrorMsg();
            LogUtils.error(TAG, logError);
            handleImException(e);
        }
    }

    /**
     * The push token is read before the access-token check. The method returns false only when no
     * access token is stored or setAccount reports failure. If setAccount throws, the exception is
     * handled and true is still returned, so init continues to getChatManager.
     */
    private boolean setImAccount(@NonNull Context context) {
        Account account = new Account();
        account.setUserId(SharedPreferencesUtilsHelper.getHmsInfoUid(context));
        account.setCountryCode(SharedPreferencesUtils.getRegisterCountryCode(context));
        account.setPushToken(getPushToken());
        if (!checkAccessTokenValidation(context)) {
            LogUtils.warn(TAG, "access token is invalid, need to refresh");
            return false;
        }
        account.setAccessToken(CaasUtil.getKidWatchAccessToken(context));
        account.setTokenType(Account.TokenType.AT.getType());
        try {
            if (!IMClientApi.setAccount(account)) {
                LogUtils.error(TAG, "set im account info fail");
                return false;
            }
        } catch (IMException e) {
            LogUtils.error(TAG, "setAccount exception:errorCode:" + e.getErrorCode()
                + ", errorMessage:" + e.getErrorMsg());
            handleImException(e);
        }
        return true;
    }

    /**
     * Forwards every connection status to the handler as what=1003, so status handling is
     * serialized with sends and received messages.
     */
    private void setImConnectStatusCallbackLocal() {
        ChatManager chatManager = getChatManager();
        if (chatManager == null) {
            LogUtils.error(TAG, "setImConnectStatusCallbackLocal,mChatManager is null");
            return;
        }
        chatManager.setConnectionCallback(new com.huawei.hms.support.api.im.entity.im.Callback<ConnectionStatus>() {
            @Override
            public void onResult(ConnectionStatus connectionStatus) {
                Message msg = getHandler().obtainMessage(1003);
                msg.obj = connectionStatus;
                getHandler().sendMessage(msg);
            }
        });
    }

    private void setImMessageCallbackLocal() {
        ChatManager chatManager = getChatManager();
        if (chatManager == null) {
            LogUtils.error(TAG, "setImMessageCallbackLocal,mChatManager is null");
            return;
        }
        // Message status 1 is routed as an ack (1002) and status 2 as an incoming message (1001).
        // Other statuses are only logged.
        chatManager.setMessageCallback(new com.huawei.hms.support.api.im.entity.im.Callback<MessageItem>() {
            @Override
            public void onResult(MessageItem messageItem) {
                Message msg;
                switch (messageItem.getMsgStatus()) {
                    case 1:
                        msg = getHandler().obtainMessage(1002);
                        msg.obj = messageItem;
                        getHandler().sendMessage(msg);
                        break;
                    case 2:
                        msg = getHandler().obtainMessage(1001);
                        msg.obj = messageItem;
                        getHandler().sendMessage(msg);
                        break;
                    default:
                        LogUtils.error(TAG, "invalid messageItem callback");
                        break;
                }
            }
        });
    }

    /**
     * Wraps registration so that an IMException goes through handleImException instead of aborting
     * imServiceInit.
     */
    private void setMessageReadCallback() {
        if (mChatManager == null) {
            LogUtils.warn(TAG, "setMessageReadCallback, mChatManager is null.");
            return;
        }
        try {
            setMessageReadCallbackLocal();
        } catch (IMException e) {
            String logError = "setMessageReadCallback exception: errorCode= " + e.getErrorCode()
                + ", errorMessage= " + e.getErrorMsg();
            LogUtils.error(TAG, logError);
            handleImException(e);
        }
    }

    private void setMessageReadCallbackLocal() throws IMException {
        ChatManager chatManager = getChatManager();
        if (chatManager == null) {
            LogUtils.error(TAG, "setMessageReadCallbackLocal, mChatManager is null.");
            return;
        }
        chatManager.setMessageReadCallback(new ReadMessageCallback() {
            @Override
            public void onReceive(List<ReadMessage> readMessages) {
                // Empty receipt lists and receipts arriving while the display setting is off are
                // dropped here, before any database work is scheduled.
                if (CollectionHelper.isEmpty(readMessages)) {
                    LogUtils.warn(TAG, "setMessageReadCallbackLocal:readMessages is null.");
                    return;
                }
                if (!MessageDeliveryHelper.getInstance().isDisplayEnable()) {
                    LogUtils.info(TAG, "setMessageReadCallbackLocal:isDisplayEnable is not enable.");
                    return;
                }
                dispatchReadCallbackResult(ImChatManager.this, readMessages);
            }
        });
    }

    /**
     * Forces type 4 and status 64 onto the ack data. Listeners are notified only when a row was
     * actually updated; because 64 is non-zero, notifyMessageSentResult reports the failure path.
     */
    private void updateFailStatus(AckMessageData ackMessage) {
        if (ackMessage == null) {
            LogUtils.error(TAG, "ackMessage is null");
            return;
        }
        ackMessage.setType(4);
        ackMessage.setStatus(64);
        LogUtils.info(TAG, "force to update send fail status");
        if (ImMessageDbManager.getInstance().updateSentMessage(ackMessage) > 0) {
            notifyMessageSentResult(ackMessage);
        }
    }

    /**
     * The peer is the recipient for outgoing messages and the sender for incoming ones, so both
     * directions update one newest-seq entry per peer account.
     */
    private void updateLatestSeqLocal(MessageData messageData, boolean isOutgoing) {
        String peerAccountId = isOutgoing ? messageData.getRecipientAccountId() : messageData.getSenderAccountId();
        String seq = String.valueOf(messageData.getSeq());
        ImMessageDbManager.getInstance().insertNewestSeqToDb(peerAccountId, seq);
    }

    /**
     * Only ever sets the mark to true and writes it only when it is not already set; nothing here
     * clears it.
     */
    private void updateLoginMark(boolean isLogin) {
        if (!SharedPreferencesUtils.getBoolean(mContext, "im_login_mark", false) && isLogin) {
            SharedPreferencesUtils.put(mContext, "im_login_mark", true);
        }
    }

    /**
     * Skips the report when not connected. The result callback resets the sync flag whatever arg1
     * holds, and a thrown IMException goes through handleImException.
     */
    private void updatePushToken(String pushToken, String from) {
        if (!ImStatusManager.getInstance().isConnected()) {
            LogUtils.warn(TAG, "is not connect");
            return;
        }
        try {
            LogUtils.info(TAG, "update push token from:" + from);
            mChatManager.reportPushToken(pushToken, new com.huawei.hms.support.api.im.entity.im.Callback<IMError>() {
                @Override
                public void onResult(IMError imError) {
                    LogUtils.info(TAG, "report result: " + imError.getArg1());
                    setSyncPushToken(false);
                }
            });
        } catch (IMException e) {
            String logError = "report pushToken exception : errorCode= " + e.getErrorCode()
                + ", errorMessage= " + e.getErrorMsg();
            LogUtils.error(TAG, logError);
            handleImException(e);
        }
    }

    /**
     * 根据配置判断是否使能手表聊天功能 若使能，则初始化
     *
     * @param context 应用上下文
     */
    public void init(@NonNull Context context) {
        if (!AppConfig.getInstance().getSupportKidWatch()) {
            LogUtils.info(TAG, "is not support kid watch chat");
            return;
        }

        LogUtils.info(TAG, "support kid watch chat");
        // 查询是否有联系人, 有联系人再初始化IM
        ThreadExecutor.getInstance().execute(() -> {
            if (KidWatchApi.create().hasKidWatchContact(context)) {
                mContext = context;
                imServiceInit(context);
                imServiceLogin(mContext, true);
            }
        });
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * app退出调用
     */
    public void onDestroy() {
        imServiceLogout();
        resendMsgList.clear();
        resendMtsMsgList.clear();
        huidCache.clear();
    }

    /**
     * 接收更新结果返回
     *
     * @param result 更新im kit结果
     */
    public void processImKitUpdate(Intent result) {
        // A missing extra reads as 0. Only 1 re-runs init, with the stored context, so a failed or
        // cancelled update leaves the client as it was.
        int imKitUpdate = IntentHelper.getIntExtra(result, "kit_update_result", 0);
        LogUtils.info(TAG,
            "onActivityResult: REQUEST_CODE_UPDATE_KIT, result = " + imKitUpdate);
        if (imKitUpdate == 1) {
            // 更新成功
            ThreadExecutor.getInstance().execute(() -> init(mContext));
        }
    }

    /**
     * When connected, it pages all conversations from an empty cursor. Otherwise it re-runs init,
     * whose login leads to the same paging inside handleLoginSuccess once a connected status
     * arrives.
     */
    public void pullAllHistoryMessages(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        LogUtils.info(TAG, "login im server and pull all history messages");
        queryConnectionStatus().ifPresent(connectionStatus -> {
            ImStatusManager.getInstance().refreshConnectionStatus(connectionStatus);
        });
        if (ImStatusManager.getInstance().isConnected()) {
            // 拉取所有会话列表和会话内消息
            handleQueryHistoryConversations(EMPTY_STRING_VALUE, EMPTY_STRING_VALUE);
        } else {
            // 执行操作登录IM服务器，再拉取消息
            ThreadExecutor.getInstance().execute(() -> init(context));
        }
    }

    /**
     * Returns empty when there is no chat manager or the query throws. Callers then keep the
     * status ImStatusManager already holds.
     */
    public Optional<ConnectionStatus> queryConnectionStatus() {
        ChatManager chatManager = getChatManager();
        if (chatManager == null) {
            LogUtils.error(TAG, "queryConnectionStatus, mChatManager is null.");
            return Optional.empty();
        }
        try {
            return Optional.of(chatManager.getConnectionStatus());
        } catch (IMException e) {
            String logError = "get connection status exception: errorCode= " +  e.getErrorCode()
                + ", errorMessage= " + e.getErrorMsg();
            LogUtils.error(TAG, logError);
            handleImException(e);
            return Optional.empty();
        }
    }

    /**
     * 907134416 is returned both when there is no chat manager and when the query throws, so
     * checkRiskStatus stores that code in those cases.
     */
    public int queryFileStatus(String id) {
        ChatManager chatManager = getChatManager();
        if (chatManager == null) {
            LogUtils.error(TAG, "queryFileStatus," + "mChatManager is null");
            return 907134416;
        }
        int codeTmp = 907134416;
        try {
            LogUtils.info(TAG, "enter queryFileStatus mId: " + id);
            codeTmp = chatManager.queryFileStatus(id);
            LogUtils.info(TAG, "result: " + codeTmp);
        } catch (IMException e) {
            LogUtils.info(TAG, "query failed. errorCode = " + e.getErrorCode() + " mId: " + id);
            codeTmp = 907134416;
        }
        return codeTmp;
    }

    /**
     * Differs from requestAccessTokenWithoutInit only in passing true instead of false to
     * AccessTokenManager.
     */
    public void requestAccessToken(Context context) {
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccessTokenManager.getInstance().requestAccessToken(context, true);
            }
        });
    }

    public void requestAccessTokenWithoutInit(Context context) {
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccessTokenManager.getInstance().requestAccessToken(context, false);
            }
        });
    }

    /**
     * Looks the message up by global id for the current user and does nothing when it is not
     * found. The old row is deleted, and the message is sent again as a new row. Valid media
     * messages also have their file rows deleted and go through the MTS send path; anything else
     * goes through the text path, which rebuilds the IM item.
     */
    public void resendMessage(HwMessageData msgData) {
        if (msgData == null) {
            LogUtils.error(TAG, "resend message fail: msgData is null");
            return;
        }

        String mainAccountId = MessageDbManager.getInstance().getCurrentUserId();
        com.huawei.himsg.model.MessageItem conMessage = MessageDbManager.getInstance()
            .queryMessageByMsgId(msgData.getGlobalMsgId(), mainAccountId, false)
            .orElse(null);
        if (conMessage != null) {
            MessageDataUtils.convertToMessageData(conMessage).ifPresent(messageData -> {
                long threadId = messageData.getThreadId();
                long msgId = messageData.getMsgId();
                List<Long> msgIds = new ArrayList<>(Arrays.asList(msgId));
                // delete old messages.
                ImMessageDbManager.getInstance().deleteMessagesById(msgIds, threadId);

                if (MessageDataUtils.checkMtsValidation(messageData)) {
                    // delete unfinished file records.
                    ImMessageDbManager.getInstance().deleteFileMessageById(msgIds);
                    handleSendMtsMessage(new ArrayList<>(Arrays.asList(messageData)));
                } else {
                    sendTextMessage(messageData);
                }
            });
        }
    }

    /**
     * 发送mts消息
     *
     * @param magDataList 消息列表
     */
    public void sendMtsMessage(List<HwMessageData> magDataList, String getTo) {
        if (magDataList == null) {
            LogUtils.error(TAG, "send file is null");
            return;
        }
        Iterator<HwMessageData> iterator = magDataList.iterator();
        List<MessageData> tmpList = new ArrayList<>();
        while (iterator.hasNext()) {
            HwMessageData hwMessageData = iterator.next();
            MessageDataUtils.convertToMessageData(hwMessageData, getTo, 5, 70).ifPresent(messageData -> {
                        if (MessageDataUtils.isValidKidWatchMsg(messageData)) {
                            tmpList.add(messageData);
                        }
                    });
        }
        handleSendMtsMessage(tmpList);
    }

    /**
     * Validates, then builds the IM item and completes the message data with it before the insert.
     * The stored row and the sent item therefore belong together, and nothing is sent when the
     * insert fails.
     */
    public void sendTextMessage(@NonNull HwMessageData hwMessageData, String peerUid) {
        if (hwMessageData == null || TextUtils.isEmpty(peerUid) || peerUid == null) {
            LogUtils.error(TAG, "peerUid is empty");
            return;
        }
        MessageDataUtils.convertToMessageData(hwMessageData, peerUid, 5, 70).ifPresent(messageData -> {
                if (!MessageDataUtils.isValidKidWatchMsg(messageData)) {
                    LogUtils.error(TAG, "send text message is invalid");
                    return;
                }
                // A null item means createTextMessage already logged and handled the exception.
                MessageItem messageItem = createTextMessage(messageData); // 创建消息
                if (messageItem == null) {
                    return;
                }
                MessageDataUtils.completeMessageData(messageData, messageItem);
                long msgId = ImMessageDbManager.getInstance().insertTextMessage(messageData,
                    true); // 消息入库
                if (msgId <= 0L) {
                    return;
                }
                sendImMessage(messageItem);
            });
    }

    /**
     * 发送文本消息
     *
     * @param messageData 要发送的消息数据
     */
    public void sendTextMessage(@NonNull MessageData messageData) {
        if (!MessageDataUtils.isValidKidWatchMsg(messageData)) {
            LogUtils.error(TAG, "send text message is invalid");
            return;
        }
        MessageItem messageItem = createTextMessage(messageData); // 创建消息
        if (messageItem == null) {
            return;
        }
        MessageDataUtils.completeMessageData(messageData, messageItem);
        long msgId = ImMessageDbManager.getInstance().insertTextMessage(messageData, true); // 消息入库
        if (msgId <= 0L) {
            return;
        }

        sendImMessage(messageItem);
    }

    /**
     * Copies the sender, recipient and text fields into a new chatType 1 message. Only content
     * type 1 is forwarded, addressed to the hw_uid looked up from the recipient account id.
     */
    public void shareMessage(HwMessageData messageItem) {
        if (messageItem == null) {
            LogUtils.warn(TAG, "shareMessage, messageItem is null.");
            return;
        }

        HwMessageData forwardMessage = new HwMessageData();
        forwardMessage.setMsgContentType(messageItem.getMsgContentType());
        forwardMessage.setChatType(1);
        forwardMessage.setSenderAccountId(messageItem.getSenderAccountId());
        forwardMessage.setSender(messageItem.getSender());
        forwardMessage.setSenderPhoneNumber(messageItem.getSenderPhoneNumber());
        forwardMessage.setRecipientAccountId(messageItem.getRecipientAccountId());
        forwardMessage.setRecipientPhoneNumber(messageItem.getRecipientPhoneNumber());
        forwardMessage.setRecipient(messageItem.getRecipient());
        forwardMessage.setTextContent(messageItem.getTextContent());
        if (forwardMessage.getMsgContentType() == 1) {
            final String huid = KidWatchApi.create().getKidWatchInfoByAccountId(mContext,
                messageItem.getRecipientAccountId()).get("hw_uid");
            sendTextMessage(forwardMessage, huid);
        } else {
            LogUtils.info(TAG, "shareMessage, unsupported forward contentType");
        }
    }

    /**
     * resendMsgList append a messageItem
     *
     * @param messageItem mts message item
     */
    public void appendResendList(MessageData messageItem) {
        resendMtsMsgList.add(messageItem);
    }

    /**
     * 用户登出IM账号
     */
    public void clearAccount() {
        IMClientApi.clearAccount();
        isInit = false;
    }

    /**
     * 调起IM消息删除接口
     *
     * @param conversationId 手表账号id
     * @param seqId          待删除的消息序列号
     */
    public void deleteSelectedMessages(String conversationId, List<Long> seqId) {
        String myHuid = SharedPreferencesUtilsHelper.getHmsInfoUid(mContext);
        String targetHuid = KidWatchApi.create()
            .getKidWatchInfoByAccountId(mContext, conversationId)
            .get("hw_uid");
        String covId = "cov_" + targetHuid
            + "_" + myHuid;
        List<String> seqIds = seqId.stream().map(String::valueOf).collect(Collectors.toList());
        Bundle deleteImMsgBundle = new Bundle();
        deleteImMsgBundle.putString("cov_id", covId);
        deleteImMsgBundle.putStringArrayList("seq_ids", (ArrayList<String>) seqIds);
        Message deleteImMessage = mHandler.obtainMessage(1007);
        deleteImMessage.setData(deleteImMsgBundle);
        mHandler.sendMessage(deleteImMessage);
    }

    /**
     * 下载文件
     *
     * @param threadId     thread id
     * @param messageId    message id
     * @param fileName     file name
     * @param downloadType 下载文件类型
     * @param mimeType     消息内容类型
     */
    public void downloadFile(long threadId, long messageId, String fileName, int downloadType, int mimeType) {
        ImDownloadManager downloadManager = new ImDownloadManager(threadId, messageId);
        downloadManager.download(mChatManager, fileName, downloadType, mimeType);
    }

    /**
     * forwardMessage
     *
     * @param hwMessageData  hwMessageData
     * @param senderInfo     sender information
     * @param recipientInfo  recipient information
     */
    public void forwardMessage(HwMessageData hwMessageData, HwMessageData.UserInfo senderInfo,
        HwMessageData.UserInfo recipientInfo) {
        if (senderInfo == null || recipientInfo == null) {
            LogUtils.warn(TAG, "forwardMessage params is null.");
            return;
        }
        String targetHuid = KidWatchApi.create()
            .getKidWatchInfoByAccountId(mContext, recipientInfo.getAccountId())
            .get("hw_uid");
        hwMessageData.getForwardMessageInfoList()
            .stream().filter(Objects::nonNull)
            .forEach(forwardMessageInfo -> {
                HwMessageData tempHwMessageData = new HwMessageData();
                ImChatUtils.constructForwardHwMessageData(tempHwMessageData, forwardMessageInfo, senderInfo,
                    recipientInfo);

                if (tempHwMessageData.getMsgContentType() == 1) {
                    sendTextMessage(tempHwMessageData, targetHuid);
                } else {
                    LogUtils.info(TAG, "forwardMessage, unsupported forward contentType");
                }
            });

        mHandler.postDelayed(() -> {
            String additionalMsg = hwMessageData.getAdditionalMsg();
            if (!TextUtils.isEmpty(additionalMsg)) {
                HwMessageData tempHwMessageData = new HwMessageData();
                ForwardMessageInfo forwardMessageInfo = new ForwardMessageInfo();
                forwardMessageInfo.setMsgContentType(1);
                forwardMessageInfo.setTextContent(additionalMsg);
                ImChatUtils.constructForwardHwMessageData(tempHwMessageData, forwardMessageInfo,
                    senderInfo, recipientInfo);
                sendTextMessage(tempHwMessageData, targetHuid);
            }
        }, POST_DELAY_TIME);
    }

    /**
     * Runs on the handler thread for message status 1. The newest seq for the recipient is
     * recorded and listeners are notified only when updateSentMessage changed at least one row.
     */
    public void handleAckMessage(Message msg) {
        if (msg == null) {
            LogUtils.error(TAG, "ack messageItem is null");
            return;
        }
        Object obj = msg.obj;
        if (!(obj instanceof MessageItem)) { // 是否是有效响应
            LogUtils.warn(TAG, "invalid ack messageItem");
            return;
        }
        Optional<AckMessageData> ackMessageOpt = MessageDataUtils
            .convertToAckMessageData((MessageItem) obj);
        if (!ackMessageOpt.isPresent()) {
            return;
        }
        AckMessageData ackMessage = ackMessageOpt.get();
        if (ImMessageDbManager.getInstance().updateSentMessage(ackMessage) > 0) {
            String peerUid = ackMessage.getRecipientAccountId();
            String seq = String.valueOf(ackMessage.getSeq());
            ImMessageDbManager.getInstance().insertNewestSeqToDb(peerUid, seq);
            notifyMessageSentResult(ackMessage);
        }
    }

    /**
     * A delete request is dropped, not queued, when the refreshed status is not connected. Seqs
     * are sent in batches of 100: for example, 250 seqs become three calls of 100, 100 and 50.
     */
    public void handleDeleteImMessages(Message msg) {
        queryConnectionStatus().ifPresent(connectionStatus -> {
            ImStatusManager.getInstance().refreshConnectionStatus(connectionStatus);
        });

        if (!ImStatusManager.getInstance().isConnected()) {
            LogUtils.warn(TAG, "sync delete messages to im server failed: disconnected");
            return;
        }

        Bundle deleteImMsgBundle = msg.getData();
        String covId = BundleHelper.getString(deleteImMsgBundle, "cov_id",
            EMPTY_STRING_VALUE);
        List<String> sportSeqList = BundleHelper.getStringArrayList(deleteImMsgBundle,
            "seq_ids");
        Lists.partition(sportSeqList, 100)
            .stream().forEach(list -> {
                deleteImMessage(covId, list);
            });
    }

    /**
     * 为列表中的每个会话触发一次拉取历史消息的逻辑，列表满页时返回最后一个会话
     *
     * @param conversations 会话列表
     * @return lastConversation
     */
    public Optional<Conversation> handleHistoryConversations(List<Conversation> conversations) {
        if (conversations == null || conversations.size() == 0) {
            LogUtils.error(TAG, "covList is null or empty");
            return Optional.empty();
        }

        conversations.stream().filter(Objects::nonNull)
            .forEach(conversation -> {
                String conversationId = conversation.getConversationId();
                if (conversationId.indexOf("_") < 0
                    || conversationId.lastIndexOf("_") < 0) {
                    LogUtils.warn(TAG, "get invalid index from conversationId");
                    return;
                }
                String uid = conversationId.substring(
                    conversationId.indexOf("_") + 1,
                    conversationId.lastIndexOf("_"));
                KidWatchApi kidWatchApi = KidWatchApi.create();
                Map<String, String> kidWatchInfo = kidWatchApi.getKidWatchInfoByUid(mContext, uid);
                if (TextUtils.isEmpty(kidWatchInfo.get("hw_account_id")) ||
                    TextUtils.isEmpty(kidWatchInfo.get("device_com_id"))) {
                    LogUtils.warn(TAG, "the user info is empty");
                    return;
                }
                String startSeqToPull = getStartSeqToPull(kidWatchInfo);
                if (startSeqToPull.equals(conversation.getSeq())) {
                    LogUtils.warn(TAG, "the local readSeq has been the newest");
                    return;
                }
                // 拉取会话内历史消息
                Bundle pullMessage = new Bundle();
                pullMessage.putString("cov_id", conversationId);
                pullMessage.putString("begin_seq", startSeqToPull);
                pullMessage.putString("end_seq", conversation.getSeq());
                // An explicit empty query type is stored, so the "UNREAD" default in
                // handleQueryHistoryMessages applies only when a caller's bundle lacks the key.
                pullMessage.putString("query_type", EMPTY_STRING_VALUE);
                pullMessage.putInt("order", 0);
                pullMessage.putInt("max_page_size", 0);
                ThreadExecutor.getInstance().execute(() -> handleQueryHistoryMessages(pullMessage));
            });
        if (conversations.size() == 5) {
            return CollectionHelper.getValueFromList(conversations, conversations.size() - 1);
        }
        return Optional.empty();
    }

    /**
     * 登录im结果处理
     */
    public void handleLoginResult(Message msg) {
        if (msg == null) {
            LogUtils.info(TAG, "msg is null");
            return;
        }
        Object obj = msg.obj;
        if (!(obj instanceof ConnectionStatus)) {
            return;
        }
        ConnectionStatus connectionStatus = (ConnectionStatus) obj;
        ImStatusManager.getInstance().refreshConnectionStatus(connectionStatus);

        if (ImStatusManager.getInstance().isConnected()) {
            handleLoginSuccess();
        } else if (ImStatusManager.getInstance().isOffline()) {
            clearAccount();
        } else if (connectionStatus.isTokenInvalid()) {
            LogUtils.warn(TAG, "access token is invalid");
            requestAccessToken(mContext);
        } else {
            handleLoginFail();
        }
    }

    /**
     * onReceive消息
     *
     * @param msg 消息
     */
    public void handleMessageReceived(Message msg) {
        if (msg == null) {
            LogUtils.error(TAG, "msg is null");
            return;
        }

        Object obj = msg.obj;
        if (!(obj instanceof MessageItem)) {
            return;
        }
        MessageItem messageItem = (MessageItem) obj;
        int contentType = messageItem.getMsgContentType();
        LogUtils.info(TAG, "onReceive handleMessageReceived contentType:" + contentType
            + " getChatType" + messageItem.getChatType());
        if (messageItem.getChatType() != 1) {
            // 过滤掉家庭组消息
            LogUtils.warn(TAG, "onReceive family group, return");
            return;
        }

        saveHuid(messageItem);

        switch (contentType) {
            case 1:
                handleTextMessageReceived(messageItem);
                break;
            case 2:
            case 5:
                handlePhotoMessageReceived(messageItem);
                break;
            case 4:
                handleAudioMessageReceived(messageItem);
                break;
            default:
                LogUtils.info(TAG, "unknown contentType = " + contentType);
                break;
        }
        notifyImMessage(messageItem);
    }

    /**
     * 从指定covId开始拉取历史会话
     */
    public void handleQueryHistoryConversations(String covId, String queryType) {
        if (covId == null || queryType == null) {
            LogUtils.error(TAG, "query history message fail: invalid parameter");
            return;
        }
        if (mChatManager == null) {
            LogUtils.error(TAG, "handleQueryHistoryConversations,mChatManager is null");
            return;
        }
        LogUtils.info(TAG, "start to pull the all conversation");
        ThreadExecutor.getInstance().execute(() -> {
            try {
                mChatManager.getHistoryConversations(covId, queryType);
            } catch (IMException e) {
                String logError = "query history conversations exception: errorCode= " + e.getErrorCode()
                    + ", errorMessage= " + e.getErrorMsg();
                LogUtils.error(TAG, logError);
                handleImException(e);
            }
        });
    }

    /**
     * 查询指定会话ID内的历史消息
     */
    public void handleQueryHistoryMessages(Bundle bundle) {
        if (mChatManager == null) {
            LogUtils.error(TAG, "handleQueryHistoryMessages ,mChatManager is null");
            return;
        }
        queryConnectionStatus().ifPresent(connectionStatus -> {
            ImStatusManager.getInstance().refreshConnectionStatus(connectionStatus);
        });

        if (!ImStatusManager.getInstance().isConnected()) {
            LogUtils.error(TAG, "query history messages failed: disconnected");
            return;
        }

        LogUtils.info(TAG, "start to pull history messages");
        HistoryMessageParam pair = new HistoryMessageParam();
        pair.setConversationId(BundleHelper.getString(bundle, "cov_id", EMPTY_STRING_VALUE));
        pair.setBeginSeq(BundleHelper.getString(bundle, "begin_seq", EMPTY_STRING_VALUE));
        pair.setEndSeq(BundleHelper.getString(bundle, "end_seq", EMPTY_STRING_VALUE));
        pair.setOrder(BundleHelper.getInt(bundle, "order", 0));
        pair.setMaxPageSize(BundleHelper.getInt(bundle, "max_page_size", 0));
        pair.setQueryType(BundleHelper.getString(bundle, "query_type", "UNREAD"));

        ThreadExecutor.getInstance().execute(() -> {
            try {
                mChatManager.getHistoryMessages(pair,
                    code -> {
                        // 拉取结束
                        LogUtils.info(TAG, "query history message finish: " + code);
                    });
            } catch (IMException e) {
                String logError = "query history messages exception: errorCode= " + e.getErrorCode()
                    + ", errorMessage= " + e.getErrorMsg();
                LogUtils.error(TAG, logError);
                handleImException(e);
            }
        });
    }

    /**
     * MTS消息发送处理
     *
     */
    public void handleSendMtsMessage(List<MessageData> messageDataList) {
        if (messageDataList == null || CollectionHelper.isEmpty(messageDataList)) {
            LogUtils.error(TAG, "send files are empty.");
            return;
        }

        for (MessageData messageData : messageDataList) {
            if (!MessageDataUtils.isValidKidWatchMsg(messageData)) {
                LogUtils.warn(TAG, "handleSendMtsMessage messageData is null");
                continue;
            }
            sendMtsMsg(messageData);
        }
    }

    /**
     * 初始化IM
     *
     */
    public void imServiceInit(@NonNull Context context) {
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }

        ClientConfig.DeviceInfo deviceInfo = new ClientConfig.DeviceInfo();
        deviceInfo.setDeviceId(TelephonyUtil.getUnEncryptUdidIfAvailable());
        deviceInfo.setDeviceType("000");
        deviceInfo.setSubDeviceCategory("AosPhone");
        deviceInfo.setPhoneType("emui");
        ClientConfig clientConfig = new ClientConfig(deviceInfo);

        synchronized (LOCK) {
            if (!IMClientApi.init(context, clientConfig)) {
                LogUtils.error(TAG, "init im server failed");
                return;
            }
        }

        if (!setImAccount(context)) {
            return;
        }

        mChatManager = IMClientApi.getChatManager("KidGuard");
        setImConnectStatusCallbackLocal(); // status callback
        setImMessageCallbackLocal(); // message callback
        setHistoryConversationsCallbackLocal(); // history conversations callback
        setMessageReadCallback(); // read receipt callback

        isInit = true;
        LogUtils.info(TAG, "init im client api successfully");
    }

    /**
     * 登录IM
     *
     */
    public void imServiceLogin(Context context, boolean onRetry) {
        if (ImStatusManager.getInstance().isConnected()) {
            LogUtils.info(TAG, "has connected");
            return;
        }

        if (isInit()) {
            login();
        } else {
            handleLoginFail();
        }
    }

    /**
     * 登出IM
     *
     */
    public void imServiceLogout() {
        queryConnectionStatus().ifPresent(connectionStatus -> {
            ImStatusManager.getInstance().refreshConnectionStatus(connectionStatus);
        });

        if (!ImStatusManager.getInstance().isConnected() || mChatManager == null) {
            clearAccount();
            LogUtils.info(TAG, "has login out");
            return;
        }

        LogUtils.info(TAG, "start to logout im server");
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ImChatManager.getChatManager().logout();
            }
        });
    }

    /**
     * Removes the cached exception before trying, so each cached update exception opens the
     * resolution page at most once. It starts with request code 2009 when a ResolvableApiException
     * is present, and a SendIntentException is only logged.
     */
    public void updateImKitVersion(Activity activity) {
        LogUtils.info(TAG, "enter updateImKitVersion");
        IMException imError = exceptionLocalCache.getOrDefault(String.valueOf(1212), null);
        if (imError == null) {
            LogUtils.warn(TAG, "not find im update exception");
            return;
        }
        exceptionLocalCache.remove(String.valueOf(1212), imError);
        if (imError.getResolvableApiException() instanceof ResolvableApiException) {
            ResolvableApiException resolvableApiException = (ResolvableApiException) imError
                .getResolvableApiException();
            try {
                LogUtils.info(TAG, "flush update page");
                resolvableApiException.startResolutionForResult(activity, 2009);
            } catch (IntentSender.SendIntentException e) {
                LogUtils.warn(TAG, "updateImKitVersion onFailure exception = " + e.getLocalizedMessage());
            }
        } else {
            LogUtils.info(TAG, "updateImKitVersion enter else");
        }
    }

    /**
     * Holds the manager through a WeakReference and dispatches by what. 1006 sends, 1003 handles
     * connection status, 1001 handles received messages, 1002 handles acks and 1007 handles server
     * deletes. Any other code is ignored.
     */
    public static class ImHandler extends Handler {

        private final WeakReference<ImChatManager> mRef;

        public ImHandler(ImChatManager manager, Looper looper) {
            super(looper);
            mRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            ImChatManager imChatManager = mRef.get();
            switch (msg.what) {
                case 1006:
                    dispatchSendMessage(imChatManager, msg); // 处理发送消息
                    break;
                case 1003:
                    imChatManager.handleLoginResult(msg);
                    break;
                case 1001:
                    imChatManager.handleMessageReceived(msg); // 处理接收消息
                    break;
                case 1002:
                    imChatManager.handleAckMessage(msg);
                    break;
                case 1007:
                    imChatManager.handleDeleteImMessages(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
