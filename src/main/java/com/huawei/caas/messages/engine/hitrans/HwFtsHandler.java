/*
 * Runs the peer-to-peer file transfer workflow on its own handler thread. Local user choices,
 * choices received from the peer, and callbacks from the transfer layer all arrive as messages and
 * are dispatched from handleMessage, so they run one after another. Each transfer is tracked by a
 * TaskRecord in the shared HwFtsTaskRecords store. Every status change goes through
 * updateTransferStatus, which refuses blocked transitions, cleans up records and channels,
 * persists the status, notifies listeners on the main thread and starts the next queued download.
 * Choices sent to the peer carry a sequence number and an 8-second timeout in UserChoiceHandler,
 * which the peer's ack clears; WillResendCallback resends the choice on timeout. Only one
 * receiving task works at a time, and further downloads wait in mWaitDownloadTasks.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.huawei.caas.messages.aidl.common.task.CaasHandler;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.fts.IChannelStateListener;
import com.huawei.caas.messages.aidl.fts.IFtsStateListener;
import com.huawei.caas.messages.aidl.fts.IP2PEventListener;
import com.huawei.caas.messages.aidl.fts.mode.ChannelStateListener;
import com.huawei.caas.messages.aidl.fts.mode.FileTransStateListener;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.event.EventReporter;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.hitrans.statistics.StatisticsUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.caas.messages.engine.mts.ProgressInfo;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.provider.MessageData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the network listener and ConnectController.Connector, so the connection controller
 * can ask this handler to connect, query the server role and schedule or cancel reconnect
 * messages. The constructor builds the user-choice handler on this handler's own looper.
 */
public class HwFtsHandler extends CaasHandler
        implements HwFtsNetworkManager.NetworkStatusListener, ConnectController.Connector {
    /**
     * Codes 20 to 24 are posted by the binder callback classes below, so transfer-layer events are
     * processed on this handler's looper rather than on the thread that delivered them.
     */
    private static final int CB_CHANNEL_STATE = 20;
    private static final int CB_FILE_TRANS_PROCESS = 22;
    private static final int CB_FILE_TRANS_SPEED = 23;
    private static final int CB_FILE_TRANS_STATE = 21;
    private static final int CB_P2P_EVENT = 24;
    /**
     * Command codes dispatched in handleMessage; the package-visible ones can be posted by other
     * classes in this package, while 8 is posted only by sendReconnectMessageDelayed.
     */
    private static final int CMD_CHANNEL_RECONNECT = 8;
    static final int CMD_DESTROY = 12;
    static final int CMD_LOGIN_STATE_CHANGE = 13;
    static final int CMD_PREPARE_DOWNLOAD = 11;
    static final int CMD_PREPARE_SEND = 10;
    static final int CMD_REPLY_REMOTE_CHOICE = 6;
    static final int CMD_SEND_USER_CHOICE = 5;
    static final int CMD_WAIT_WIFI_CONNECT = 14;
    private static final String FTS_HANDLE_THREAD = "FtsHandlerThread";
    private static final int INVALID_SEQ = -1;
    /**
     * Value at which sendUserChoiceInternal resets the sequence counter; the code compares against
     * the literal 65535.
     */
    private static final int MAX_SEQ = 65535;
    private static final int STATUS_CONNECTED = 1;
    private static final String TAG = "FtsHandler";
    /**
     * Delay in milliseconds before UserChoiceHandler reports a sent choice as unanswered; an ack
     * from the peer cancels that timer.
     */
    private static final long USER_CHOICE_TIMEOUT = 8000;
    private ConnectController mConnectController;
    private Context mContext;
    /**
     * Used when a caller passes no callback, so every sent choice still arms a timer; it only logs
     * the ack or the timeout.
     */
    private IUserChoiceCallback mDefaultCb = new DefaultCallback();
    /**
     * Created and registered with HwMtsManager lazily in createPendingSendTask, at most once per
     * handler.
     */
    private FtsSendStatusCallback mSendFtsStatusCallback;
    private HwFtsApi mFtsApi;
    private Handler mMainHandler;
    private HwFtsNetworkManager mNetworkManager;
    /**
     * Passed to sendFile and downloadFile so that state, progress and speed callbacks come back as
     * messages 21 to 23.
     */
    private HwFtsStateCallback mInnerStateCallBack;
    private final ArrayList<ChannelStateListener> mChannelStateListeners = new ArrayList<>(1);
    /**
     * Maps each remote id to itself, so the exact String instance used as obj of a reconnect
     * message is kept for removeMessages.
     */
    private Map<String, String> mRemoteIds = new ConcurrentHashMap();
    /**
     * Source of outgoing choice sequence numbers; the first number handed out is 1, and the
     * counter returns to 0 after 65535 is used.
     */
    private AtomicInteger mAtomicSeq = new AtomicInteger(0);
    /**
     * Shares this handler's looper, so timeouts and acks run in order with all other work here.
     */
    private UserChoiceHandler mUserChoiceHandler;
    /**
     * FIFO of downloads deferred because a receiving task was already working; sendNextAccept
     * takes from the head, and processStateInUpdateTransferState drops an entry whose task ends.
     */
    private LinkedList<Pair<TaskRecord, HwMessageData>> mWaitDownloadTasks = new LinkedList<>();
    /**
     * Listeners are added and removed by runnables posted to this handler and iterated on the main
     * thread, both while holding the list's own lock.
     */
    private final ArrayList<FileTransStateListener> mTransStateListeners = new ArrayList<>(1);

    /**
     * Entry for CMD_PREPARE_DOWNLOAD: loads the stored message by id and prepares the download
     * with status 1003. It passes a null entity and choice -1, which disables the
     * duplicate-sequence check, then reports the receive event with this side's server role toward
     * the sender.
     */
    private void handlePrepareDownload(Object msgObj) {
        if (!(msgObj instanceof MessageParams)) {
            return;
        }
        MessageParams msgData = (MessageParams) msgObj;
        HwMessageData data = MtsDataManager.getInstance().getFtsMessageData(msgData.getMsgId());
        handlePrepareDownload(data, 1003, null, -1);
        StatisticsUtils.reportReceiveSendEvent(data, isServer(data.getSender()));
    }

    /**
     * Takes the next sequence number. For example, when the counter holds 65534, 65535 is returned
     * and used, and the counter is reset, so the next call returns 1. This path never produces 0.
     */
    private int sendUserChoiceInternal(int choice, int fileId, HwMessageData msgData, IUserChoiceCallback cb) {
        int seq = this.mAtomicSeq.incrementAndGet();
        if (seq == 65535) {
            Log.w(TAG, "into MAX_SEQ, reset");
            this.mAtomicSeq.set(0);
        }
        return sendUserChoiceInternal(choice, fileId, seq, msgData, cb);
    }

    /**
     * Keeps one timeout per sequence number: the sequence is used directly as Message.what, and
     * mUcCallbacks stores the choice and callback under it. Both the ack path and the timeout path
     * remove the map entry before calling back, so at most one of onMsgAckReceived and
     * onMsgTimeOut runs per registration.
     */
    public static class UserChoiceHandler extends Handler {
        private Map<Integer, Pair<Integer, IUserChoiceCallback>> mUcCallbacks = new ConcurrentHashMap();

        public UserChoiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Called when the peer's ack arrives. It cancels the pending timeout message and reports
         * the ack with the choice stored for that sequence; an unknown sequence is ignored.
         */
        private void removeSeq(int seq) {
            super.removeMessages(seq);
            Pair<Integer, IUserChoiceCallback> pair = this.mUcCallbacks.remove(Integer.valueOf(seq));
            if (!(pair == null || pair.second == null)) {
                pair.second.onMsgAckReceived(seq, pair.first.intValue());
            }
        }

        /**
         * A null callback registers nothing, so no timeout is armed. Registering the same sequence
         * again replaces the stored pair and queues another delayed message; older messages with
         * that what stay queued, and a later one finds no entry.
         */
        private void sendMessageDelayEx(int userChoice, int seq, IUserChoiceCallback c, long delayMillis) {
            if (c != null) {
                this.mUcCallbacks.put(Integer.valueOf(seq), new Pair<>(Integer.valueOf(userChoice), c));
                super.sendEmptyMessageDelayed(seq, delayMillis);
            }
        }

        /**
         * Timeout path. The entry is removed before the callback runs, so an ack that arrives
         * later for this sequence finds nothing; a callback that resends registers the same
         * sequence again.
         */
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (msg != null) {
                Pair<Integer, IUserChoiceCallback> pair = this.mUcCallbacks.remove(Integer.valueOf(msg.what));
                if (!(pair == null || pair.second == null)) {
                    pair.second.onMsgTimeOut(msg.what, pair.first.intValue());
                }
            }
        }
    }

    /**
     * Arms the timeout before the send, then serializes a UserChoiceEntity holding the sequence
     * and the server time. Only outgoing messages get the recipient as target id. The
     * sequence-to-choice pair is also stored in the task's send map, which
     * WillResendCallback.isSeqValid reads to detect newer choices. The result of
     * HwMsgManager.sendUserChoice is returned unchanged.
     */
    private int sendUserChoiceInternal(int choice, int fileId, int choiceSeq, HwMessageData msgData, IUserChoiceCallback cb) {
        if (cb == null) {
            cb = this.mDefaultCb;
        }
        this.mUserChoiceHandler.sendMessageDelayEx(choice, choiceSeq, cb, USER_CHOICE_TIMEOUT);
        UserChoiceEntity body = new UserChoiceEntity();
        body.setSeq(choiceSeq);
        body.setTimeStamp(HwMsgManager.getServerCurrentTime());
        // Inbound messages carry no target id, so a peer reading the entity gets an empty or null
        // target.
        if (!msgData.isInboxMessage()) {
            body.setTargetId(msgData.getRecipient());
        }
        String text = GsonUtils.parseJsonString(body);
        TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(msgData.getMsgId());
        if (record != null) {
            // With no task record the choice is still sent, but later resends cannot validate the
            // sequence and are dropped.
            record.getSendUcSeqMap().put(Integer.valueOf(choiceSeq), Integer.valueOf(choice));
        }
        Log.i(TAG, "sendUserChoiceInternal: userChoice: " + choice + ", seq: " + choiceSeq);
        return HwMsgManager.sendUserChoice(choice, fileId, text, msgData);
    }

    /**
     * Binder callback handed to the transfer layer. Each method forwards a non-null bundle as
     * message 21, 22 or 23 and logs a null one, so no processing happens on the calling thread.
     */
    public class HwFtsStateCallback extends IFtsStateListener.Stub {
        private HwFtsStateCallback() {
        }

        public void onFtsStateChanged(Bundle bundle) {
            if (bundle == null) {
                Log.e(HwFtsHandler.TAG, "on fts state changed with bundle error");
            } else {
                HwFtsHandler.this.obtainMessage(21, bundle).sendToTarget();
            }
        }

        public void onProgressChanged(Bundle bundle) {
            if (bundle == null) {
                Log.e(HwFtsHandler.TAG, "progress change with bundle error");
            } else {
                HwFtsHandler.this.obtainMessage(22, bundle).sendToTarget();
            }
        }

        public void onSpeedUpdated(Bundle bundle) {
            if (bundle == null) {
                Log.e(HwFtsHandler.TAG, "on speed update with bundle error");
            } else {
                HwFtsHandler.this.obtainMessage(23, bundle).sendToTarget();
            }
        }
    }

    /**
     * The int argument goes to doSendFileInternal as the file id of the new send task and to
     * processAcceptState as the file id carried in the reply.
     */
    private void handleReplyAccept(int userChoice, HwMessageData msgData) {
        if (msgData != null) {
            processAcceptState(msgData, userChoice, doSendFileInternal(msgData, userChoice));
        }
    }

    /**
     * Carries the id returned by HiTransPlugin.checkIfAllowSend, set after the call returns.
     * processCheckBlockResult compares it with the id stored on the task, which lets it discard
     * results of a superseded check.
     */
    public abstract static class HiTransCallbackImpl implements HiTransPlugin.HiTransCallback {
        private long mCallbackId;

        private HiTransCallbackImpl() {
        }

        public long getCallbackId() {
            return this.mCallbackId;
        }

        public void setCallbackId(long callbackId) {
            this.mCallbackId = callbackId;
        }
    }

    /**
     * On timeout, resends a user choice with the same sequence, up to mMaxRetryTimes resends (3 by
     * default). A resend happens only while the sequence is still the newest relevant one for the
     * task and the message's status is in mValidStateList. After the budget is used up, it stops
     * the task and sets status 1009.
     */
    public class WillResendCallback extends DefaultCallback {
        private static final int DEFAULT_RETRY_TIMES = 3;
        private int mFileId;
        private HwMessageData mMsgData;
        private int mMaxRetryTimes;
        /**
         * Incremented on each timeout for which the task record still exists, including timeouts
         * that end without a resend. With the default of 3, timeouts one to three resend and the
         * fourth gives up.
         */
        private int mNowRetryTimes;
        private List<Integer> mValidStateList = new LinkedList();

        private WillResendCallback(HwMessageData msgData, int fileId, int defaultCheckValue) {
            this(msgData, fileId, defaultCheckValue, 3);
        }

        private WillResendCallback(HwMessageData msgData, int fileId, int checkValue, int maxRetryTimes) {
            this.mMsgData = msgData;
            this.mFileId = fileId;
            this.mValidStateList.add(Integer.valueOf(checkValue));
            this.mMaxRetryTimes = maxRetryTimes;
        }

        private void addValidState(int state) {
            this.mValidStateList.add(Integer.valueOf(state));
        }

        /**
         * Choices 19 and 11 sent later do not make an earlier sequence stale.
         */
        public boolean isChoiceInSendUcMapCanIgnore(int choice) {
            return choice == 19 || choice == 11;
        }

        /**
         * True only if seq was recorded and no numerically larger sequence holds a choice other
         * than 19 or 11. Example: with map {5→1, 6→19}, seq 5 is valid; with map {5→1, 6→2}, seq 5
         * is stale and is not resent. A null map counts as invalid.
         */
        public boolean isSeqValid(int seq, Map<Integer, Integer> map) {
            if (map == null) {
                return false;
            }
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                if (entry != null && entry.getKey().intValue() > seq && !isChoiceInSendUcMapCanIgnore(entry.getValue().intValue())) {
                    return false;
                }
            }
            return map.containsKey(Integer.valueOf(seq));
        }

        /**
         * Reads the status from freshly loaded data, so a status change since the send stops
         * further resends; null data or null file content fail the check.
         */
        public boolean isValidStatus(HwMessageData data) {
            if (data == null || data.getFileContent() == null) {
                return false;
            }
            return this.mValidStateList.contains(Integer.valueOf(data.getFileContent().getFileTransferStatus()));
        }

        /**
         * The checks run in order: the task record exists, the sequence is still the newest, the
         * status is still valid, and retry budget is left. A stale sequence is logged and dropped,
         * while an invalid status drops the resend silently. The resend passes this same callback,
         * so the next timeout comes back here.
         */
        @Override // com.huawei.caas.messages.engine.hitrans.HwFtsHandler.DefaultCallback, com.huawei.caas.messages.engine.hitrans.HwFtsHandler.IUserChoiceCallback
        public void onMsgTimeOut(int choiceSeq, int userChoice) {
            MessageParams messageParams = this.mMsgData;
            if (messageParams != null) {
                long msgId = messageParams.getMsgId();
                TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(msgId);
                if (record != null) {
                    this.mNowRetryTimes++;
                    if (isSeqValid(choiceSeq, record.getSendUcSeqMap())) {
                        if (isValidStatus(MtsDataManager.getInstance().getFtsMessageData(this.mMsgData.getMsgId()))) {
                            if (this.mNowRetryTimes > this.mMaxRetryTimes) {
                                onRetryTooMuchTimes(userChoice, choiceSeq);
                                return;
                            }
                            Log.i(HwFtsHandler.TAG, "msg time out resend " + userChoice + " with seq " + choiceSeq);
                            HwFtsHandler.this.sendUserChoiceInternal(userChoice, this.mFileId, choiceSeq, this.mMsgData, this);
                            return;
                        }
                        return;
                    }
                    Log.i(HwFtsHandler.TAG, "ignore resend " + userChoice + " with seq " + choiceSeq);
                }
            }
        }

        /**
         * Stops the working task, if any, with control type 1, the type used elsewhere in this
         * class to stop tasks. It then sets status 1009; unless shouldBeBlock refuses that change,
         * processStateInUpdateTransferState also removes the record and possibly the channel.
         */
        public void onRetryTooMuchTimes(int choice, int choiceSeq) {
            HwMessageData hwMessageData = this.mMsgData;
            if (hwMessageData != null) {
                Log.i(HwFtsHandler.TAG, "retry user choice " + choice + " too much with seq " + choiceSeq);
                TaskRecord record = HwFtsTaskRecords.getInstance().getWorkingTask(this.mMsgData.getMsgId());
                if (record != null) {
                    HwFtsHandler.this.mFtsApi.controlTask(record.getRemoteComId(), this.mFileId, 1, record.isSendTask());
                }
                HwFtsHandler.this.updateTransferStatus(this.mMsgData, 1009);
            }
        }
    }

    /**
     * Entry for CMD_REPLY_REMOTE_CHOICE: arg1 is the choice and arg2 the file id. The text content
     * is parsed as a UserChoiceEntity. An ack only clears the matching timeout and stops there.
     * Any other entity is acked back with its own sequence before processing, while a body that
     * does not parse skips both steps. Returns 1001 for a non-message object and 1 for an empty
     * remote id; handleMessage ignores the return value.
     */
    private int handleReplyRemoteChoice(Message msg) {
        HwMessageData msgData = checkInstance(msg.obj);
        if (msgData == null) {
            return 1001;
        }
        initNetworkManager();
        int userChoice = msg.arg1;
        int fileId = msg.arg2;
        long msgId = msgData.getMsgId();
        UserChoiceEntity userChoiceEntity = GsonUtils.parseObject(msgData.getTextContent(), UserChoiceEntity.class);
        if (userChoiceEntity != null) {
            int choiceSeq = userChoiceEntity.getSeq();
            // Acks end here: they carry no action, only cancel the timer for the sequence this
            // side sent.
            if (userChoiceEntity.isAck()) {
                this.mUserChoiceHandler.removeSeq(choiceSeq);
                return 0;
            }
            // The ack is sent before the choice is acted on, so the peer stops resending even if
            // processing below returns early.
            sendUcAckInternal(userChoice, fileId, msgData, choiceSeq);
        }
        Log.i(TAG, "handleReplyRemoteChoice " + userChoice + " FId:" + fileId + " MId:" + msgId + " userChoiceEntity:" + userChoiceEntity);
        // Inbound messages name the peer as sender, outbound ones as recipient.
        String remoteComId = msgData.isInboxMessage() ? msgData.getSender() : msgData.getRecipient();
        if (TextUtils.isEmpty(remoteComId)) {
            Log.e(TAG, "invalid msg data remote com id ignore reply user choice");
            return 1;
        }
        processRemoteUserChoice(msgData, userChoice, fileId, remoteComId, userChoiceEntity);
        return 0;
    }

    /**
     * Routes peer choices by value. 1 and 23 go to handleReplyAccept, 2 to handleReplyReject, and
     * 4 to 7 to handleReplyControlTask. 9 and 22 restart the download, 10 goes to
     * handleReplyP2pMessageReceived, and 11, 19, 21, 24 and 25 go to their own handlers. Any other
     * value falls through to processRemoteFtsUserChoice. targetId is empty when no entity was
     * parsed.
     */
    private void processRemoteUserChoice(HwMessageData msgData, int userChoice, int fileId, String remoteComId, UserChoiceEntity ucEntity) {
        String targetId = ucEntity != null ? ucEntity.getTargetId() : "";
        switch (userChoice) {
            case 1:
            case 23:
                handleReplyAccept(fileId, msgData);
                return;
            case 2:
                handleReplyReject(msgData, remoteComId);
                return;
            case 4:
            case 5:
            case 6:
            case 7:
                // Control type 1 is passed; handleReplyControlTask acts only for that type.
                handleReplyControlTask(remoteComId, fileId, msgData, userChoice, 1);
                return;
            case 9:
            case 22:
                // The peer sent the file again, so the local download is prepared anew with status
                // 1022. The entity's sequence is checked inside, so a repeated delivery of the
                // same sequence is ignored.
                StatisticsUtils.onTransferResume(msgData.getMsgId());
                handlePrepareDownload(msgData, 1022, ucEntity, userChoice);
                StatisticsUtils.reportReceiveResendEvent(msgData, isServer(remoteComId));
                return;
            case 10:
                handleReplyP2pMessageReceived(msgData);
                return;
            case 11:
                handleReplyConnectRemote(msgData, remoteComId);
                return;
            case 19:
                handleReplyServerToConnect(msgData, remoteComId);
                return;
            case 21:
                handleReplyOtherAccept(targetId, msgData);
                return;
            case 24:
                handleReplyOtherReject(targetId, msgData);
                return;
            case 25:
                handleReplyAcceptWait(fileId, msgData);
                return;
            default:
                processRemoteFtsUserChoice(msgData, fileId, targetId, remoteComId, userChoice);
                return;
        }
    }

    /**
     * Choices 12 to 15 are reported as remote errors and stop the task, 16 is handled as the
     * sender finishing, and other values are ignored.
     */
    private void processRemoteFtsUserChoice(HwMessageData msgData, int fileId, String targetId, String remoteComId, int userChoice) {
        switch (userChoice) {
            case 12:
            case 13:
            case 14:
            case 15:
                StatisticsUtils.reportRemoteErrorEvent(msgData, userChoice);
                handleReplyRemoteError(remoteComId, fileId, msgData);
                break;
            case 16:
                handleReplyRemoteSendFinish(remoteComId, fileId, targetId, msgData);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards to ConnectController.onSlaveNotice only if some task is working with this remote;
     * otherwise it only logs.
     */
    private void handleReplyServerToConnect(HwMessageData msgData, String remoteComId) {
        if (msgData != null) {
            if (HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteComId) != null) {
                this.mConnectController.onSlaveNotice(remoteComId);
            } else {
                Log.w(TAG, "no working task " + MoreStrings.maskPhoneNumber(remoteComId));
            }
        }
    }

    /**
     * Entry for CMD_WAIT_WIFI_CONNECT. obj must be a Long message id; the method sets status 1021
     * and reports it with the record's status, or 0 when there is no record.
     */
    private void handleWaitWifiConnect(Object msgObj) {
        if (!(msgObj instanceof Long)) {
            Log.e(TAG, "handleWaitWifiConnect: error param");
            return;
        }
        Long msgId = (Long) msgObj;
        HwMessageData data = MtsDataManager.getInstance().getFtsMessageData(msgId.longValue());
        updateTransferStatus(data, 1021);
        TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(msgId.longValue());
        StatisticsUtils.reportWaitWifiConnectEvent(data, record == null ? 0 : record.getStatus());
    }

    /**
     * Reads process, fileLen and transLen on the handler thread and notifies listeners on the main
     * thread. Events whose file id and remote pair match no task are dropped.
     */
    private void handleProcessChanged(Object msgObj) {
        if (msgObj instanceof Bundle) {
            Bundle bundle = (Bundle) msgObj;
            TaskRecord record = getTaskRecordFromBundle(bundle);
            if (record == null) {
                Log.w(TAG, "file task not exists");
                return;
            }
            double progress = bundle.getDouble("process");
            long fileLen = bundle.getLong("fileLen");
            long transLen = bundle.getLong("transLen");
            Log.i(TAG, "handleProcessChanged " + progress);
            this.mMainHandler.post(() -> {
                synchronized (this.mTransStateListeners) {
                    for (FileTransStateListener listener : this.mTransStateListeners) {
                        if (listener != null) {
                            listener.onProgressChanged(record.getFileId(), record.getMsgId(), progress, fileLen, transLen);
                        }
                    }
                }
            });
        }
    }

    /**
     * Status 1003 creates the stored row, and 1017, 1021 and 1022 update it with the current
     * server time. Every other status, including -1, updates it with time 0.
     */
    private void updateFtsMsgInfo(int state, HwMessageData msgData) {
        if (msgData != null) {
            if (state == 1003) {
                FtsMsgInfo.insertFtsMsgInfo(this.mContext, state, msgData.getMsgId());
            } else if (state == 1017 || state == 1021 || state == 1022) {
                FtsMsgInfo.updateFtsMsg(this.mContext, HwMsgManager.getServerCurrentTime(), state, msgData.getMsgId());
            } else {
                FtsMsgInfo.updateFtsMsg(this.mContext, 0, state, msgData.getMsgId());
            }
        }
    }

    /**
     * Moves a received file from its transfer path into the download folder; outgoing messages are
     * skipped. The path in the content and in MtsDataManager changes only when renameTo succeeds,
     * so a failed move leaves both the file and the stored path as they were. File.renameTo can
     * fail, for example across file systems.
     */
    private void updateFilePath(HwMessageData msgData) {
        if (msgData != null) {
            if (!msgData.isInboxMessage()) {
                Log.i(TAG, "only download file need move");
                return;
            }
            MessageFileContent mediaContent = msgData.getFileContent();
            if (mediaContent != null) {
                String srcPath = mediaContent.getFilePath();
                if (TextUtils.isEmpty(srcPath)) {
                    Log.e(TAG, "file content invalid file path");
                    return;
                }
                String destDictPath = getDownloadDestPath(mediaContent, msgData.getMsgContentType());
                if (TextUtils.isEmpty(destDictPath)) {
                    Log.e(TAG, "construct new file path failed");
                    return;
                }
                File newFile = new File(destDictPath);
                File oldFile = new File(srcPath);
                if (!oldFile.isFile()) {
                    Log.e(TAG, "old file not exist");
                    return;
                }
                boolean result = oldFile.renameTo(newFile);
                Log.i(TAG, "rename result: " + result);
                if (result) {
                    mediaContent.setFilePath(destDictPath);
                    MtsDataManager.getInstance().updateFileTransPath(msgData.getMsgId(), destDictPath);
                }
            }
        }
    }

    /**
     * Content type 26 reads the video folder preference, and other types read the file folder
     * preference. An empty preference falls back to a fixed app folder under external storage:
     * inside Pictures for type 26, and a Media/Documents subfolder otherwise.
     */
    private String getBaseDir(int msgContentType) {
        String baseDir;
        if (msgContentType == 26) {
            baseDir = SharedPreferencesUtils.getString(this.mContext, "mts_p2p_video_dir");
            if (TextUtils.isEmpty(baseDir)) {
                String rootPath = Environment.getExternalStorageDirectory().getPath();
                String separator = File.separator;
                baseDir = rootPath + separator + "Pictures" + separator + "Meetime";
            }
        } else {
            baseDir = SharedPreferencesUtils.getString(this.mContext, "mts_p2p_file_dir");
            if (TextUtils.isEmpty(baseDir)) {
                String rootPath = Environment.getExternalStorageDirectory().getPath();
                String separator = File.separator;
                baseDir = rootPath + separator + "Meetime" + separator + "Media" + separator + "Documents";
            }
        }
        return baseDir;
    }

    /**
     * Returns "" on any failure: no content, no base dir, a directory that cannot be created, an
     * empty name or an empty stem. updateFilePath treats "" as no move.
     */
    private String getDownloadDestPath(MessageFileContent content, int msgContentType) {
        if (content == null) {
            return "";
        }
        String baseDir = getBaseDir(msgContentType);
        if (TextUtils.isEmpty(baseDir)) {
            Log.e(TAG, "get base dir filed.");
            return "";
        }
        if (!CommonUtils.safeCreateFileDir(baseDir)) {
            Log.e(TAG, "create dirs filed");
            return "";
        }
        String fileName = content.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "original file name is empty");
            return "";
        }
        // Example: for a 200-character name, substring(72) keeps characters 72 to 199.
        if (fileName.length() > 128) {
            Log.w(TAG, "file name length too long in down load dest path, cut it into safe string");
            // keep the last 128 characters so the suffix survives
            fileName = fileName.substring(fileName.length() - 128);
        }
        // The stem and suffix are split by FileUtils here and joined again by
        // FileUtils.appendSuffix in getP2pFinishFilePath.
        String fileNameNoSuffix = FileUtils.getFileNameNoSuffix(fileName);
        if (TextUtils.isEmpty(fileNameNoSuffix)) {
            Log.e(TAG, "file name without suffix is empty");
            return "";
        }
        return getP2pFinishFilePath(baseDir, fileNameNoSuffix, FileUtils.getFileSuffix(fileName));
    }

    /**
     * Picks a free name in the directory and returns its canonical path. Example: if report and
     * report_1 (each with the same suffix) already exist, report_2 is returned. The check and the
     * rename in updateFilePath are separate steps, so the name is only free at the time of the
     * check.
     */
    private String getP2pFinishFilePath(String dirPath, String fileNameNoSuffix, String suffix) {
        File dir = new File(dirPath);
        File targetFile = new File(dir, FileUtils.appendSuffix(fileNameNoSuffix, suffix));
        int index = 1;
        // append "_n" until the name is free
        while (targetFile.exists()) {
            String newName = fileNameNoSuffix + "_" + index;
            targetFile = new File(dir, FileUtils.appendSuffix(newName, suffix));
            index++;
        }
        try {
            String dirCanonicalPath = dir.getCanonicalPath();
            // Appending the separator keeps a sibling such as dir2 from matching the prefix dir.
            String dirPrefix = dirCanonicalPath.endsWith(File.separator)
                    ? dirCanonicalPath : dirCanonicalPath + File.separator;
            String targetPath = targetFile.getCanonicalPath();
            // A name that resolves outside the directory, for example through .. or a link, yields
            // "" and no move.
            if (!targetPath.startsWith(dirPrefix)) {
                Log.e(TAG, "target file is outside of the download dir");
                return "";
            }
            return targetPath;
        } catch (IOException e) {
            Log.e(TAG, "target file getCanonicalPath io exception");
            return "";
        }
    }

    /**
     * Central status change. Order matters: a blocked transition returns before anything changes,
     * and cleanup runs before the row is persisted. On 1013 a received file is moved before
     * listeners hear of it. The next queued download starts last, after the ended task's record is
     * gone; otherwise isNeedPendingDownLoad would still count that record. Null data is ignored.
     */
    private void updateTransferStatus(HwMessageData msgData, int state) {
        if (msgData != null) {
            Log.i(TAG, "updateTransferStatus: " + state);
            // Message type 1 is treated as received; any other type counts as sent.
            boolean isSendMessage = msgData.getMsgType() != 1;
            MessageFileContent fileContent = msgData.getFileContent();
            if (fileContent != null) {
                // The stored status is mapped with FtsConstants.getP2pStatus before the
                // comparison; without file content no transition is refused.
                int currentStatus = FtsConstants.getP2pStatus(fileContent.getFileTransferStatus());
                if (shouldBeBlock(currentStatus, state)) {
                    Log.w(TAG, "task now in " + currentStatus + " don't update transfer status " + state);
                    return;
                }
            }
            boolean isContinueExecute = processStateInUpdateTransferState(msgData, state, isSendMessage);
            updateFtsMsgInfo(state, msgData);
            if (state == 1013 && !isSendMessage) {
                updateFilePath(msgData);
            }
            this.mMainHandler.post(() -> {
                synchronized (this.mTransStateListeners) {
                    for (FileTransStateListener listener : this.mTransStateListeners) {
                        if (listener != null) {
                            listener.onStateChanged(msgData.getMsgId(), state);
                        }
                    }
                }
            });
            // isContinueExecute is true only for the cleanup states, so a queued download starts
            // only when a task has just ended and no other receiving task is working.
            if (isContinueExecute && !isNeedPendingDownLoad()) {
                sendNextAccept();
            }
        }
    }

    /**
     * Handles statuses 1001, 1005, 1006, 1009, 1010, 1013 to 1016, 1020, 1024 and 1025, and
     * returns false for all others. For these it records statistics (finish for 1013, pause
     * otherwise) and cancels the peer's pending reconnect. It then deletes the task record, drops
     * the channel when the peer has no other records, removes this message from the wait queue,
     * and returns true.
     */
    private boolean processStateInUpdateTransferState(HwMessageData msgData, int state, boolean isSendMessage) {
        if (state != 1001 && state != 1020 && state != 1005 && state != 1006 && state != 1009 && state != 1010 && state != 1024 && state != 1025) {
            switch (state) {
                case 1013:
                case 1014:
                case 1015:
                case 1016:
                    break;
                default:
                    return false;
            }
        }
        if (state == 1013) {
            StatisticsUtils.onTransferFinish(msgData);
        } else {
            StatisticsUtils.onTransferPause(msgData.getMsgId());
        }
        String remoteId = isSendMessage ? msgData.getRecipient() : msgData.getSender();
        // Cancels any queued reconnect to this peer before the channel may be dropped below.
        removeReconnectMessage(remoteId);
        HwFtsTaskRecords.getInstance().removeRecord(msgData.getMsgId());
        List<TaskRecord> records = HwFtsTaskRecords.getInstance().getRecordsByRemoteId(remoteId);
        if (records == null || records.isEmpty()) {
            this.mConnectController.removeP2pChannel(remoteId);
        }
        // Removes at most one queued entry and returns right away, so the iterator is never
        // advanced after the list changed.
        Iterator<Pair<TaskRecord, HwMessageData>> it = this.mWaitDownloadTasks.iterator();
        while (it.hasNext()) {
            Pair<TaskRecord, HwMessageData> pair = it.next();
            if (pair != null && pair.first.getMsgId() == msgData.getMsgId()) {
                this.mWaitDownloadTasks.remove(pair);
                return true;
            }
        }
        return true;
    }

    /**
     * Entry for CMD_DESTROY: this handler is detached from the network manager before the tasks
     * are cancelled.
     */
    private void handleDestroy() {
        this.mNetworkManager.removeListener(this);
        this.mNetworkManager.unInit();
        cancelAllTask();
    }

    /**
     * Turns a transfer-layer state into a local status and, for ending states, a choice for the
     * peer: 1001 sends 13, 1009 sends 12, 1014 sends 15, 1015 sends 14, and 1013 on an outgoing
     * message sends 16. Inbound 1013 only updates the status. 1011 and 1012 mark the record
     * connected, set trans status 3 and report the start. Other states are logged and ignored.
     * Example: state 1015 with error code 3 logs file access details, reports a local error, sets
     * 1015 and sends 14.
     */
    private void notifyRemoteFtsStateChange(int stateType, int errorCode, TaskRecord record) {
        int userChoice;
        HwMessageData data = MtsDataManager.getInstance().getFtsMessageData(record.getMsgId());
        int fileId = record.getFileId();
        // For outgoing messages the record's remote replaces the recipient, so the reply reaches
        // the peer the task is connected to.
        if (!(data.isInboxMessage() || TextUtils.isEmpty(record.getRemoteComId()))) {
            data.setRecipient(record.getRemoteComId());
        }
        if (stateType != 1001) {
            if (stateType != 1009) {
                switch (stateType) {
                    case 1011:
                    case 1012:
                        record.setHasConnected(true);
                        updateTransferStatus(data, stateType);
                        StatisticsUtils.onTransferResume(data.getMsgId());
                        record.setTransStatus(3);
                        if (record.isSendTask()) {
                            StatisticsUtils.reportUploadingEvent(data, isServer(record.getRemoteComId()));
                            return;
                        } else {
                            StatisticsUtils.reportDownloadingEvent(data, isServer(record.getRemoteComId()));
                            return;
                        }
                    case 1013:
                        if (data.isInboxMessage()) {
                            updateTransferStatus(data, stateType);
                            return;
                        }
                        userChoice = 16;
                        break;
                    case 1014:
                        userChoice = 15;
                        break;
                    case 1015:
                        processLocalIoError(errorCode, data);
                        userChoice = 14;
                        break;
                    default:
                        Log.w(TAG, "state not support: " + stateType);
                        return;
                }
            } else {
                userChoice = 12;
            }
        } else {
            userChoice = 13;
        }
        // Every choice except 16 is reported as a local error event together with the error code.
        if (userChoice != 16) {
            StatisticsUtils.reportLocalErrorEvent(data, userChoice, errorCode);
        }
        updateTransferStatus(data, stateType);
        sendUserChoiceInternal(userChoice, fileId, data, null);
    }

    /**
     * Logs only for error codes 1 to 5, including whether the file exists, a masked path and
     * lengths. The name length counts characters after the last separator: for "/a/b.txt" the
     * separator is at index 2, giving 8 − 2 − 1 = 5. A path with no separator (index −1) or only a
     * leading one (index 0) reports the whole length.
     */
    private void processLocalIoError(int stateErrorCode, HwMessageData data) {
        if (data != null && (stateErrorCode == 1 || stateErrorCode == 2 || stateErrorCode == 3 || stateErrorCode == 4 || stateErrorCode == 5)) {
            String path = "";
            MessageFileContent fileContent = data.getFileContent();
            if (fileContent != null) {
                path = fileContent.getFilePath();
            }
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                StringBuilder sb = new StringBuilder();
                sb.append("Service can not access file, check app can access or not:");
                sb.append(file.exists());
                sb.append(", mask path ");
                sb.append(MoreStrings.maskFilePath(path));
                sb.append(", path len ");
                sb.append(path.length());
                sb.append(" name len ");
                int index = path.lastIndexOf(File.separator);
                sb.append(index > 0 ? path.length() - index - 1 : path.length());
                Log.w(TAG, sb.toString());
            }
        }
    }

    /**
     * Handles a local resend of an outgoing file (choices 9 and 22). It creates a record with
     * status 6, allows cellular for 22, and sets status 1022 in storage and in the in-memory
     * content. It then asks HiTransPlugin whether the send is allowed. The answer arrives later in
     * processCheckBlockResult; a returned id of -1 means no check was started and ends in status
     * 1001.
     */
    private int handleResend(HwMessageData msgData, int userChoice, int fileId) {
        reportUeEvent("4402", msgData);
        StatisticsUtils.reportResendEvent(msgData);
        TaskRecord record = HwFtsTaskRecords.getInstance().addRecord(msgData.getMsgId(), true, msgData.getThreadId(), msgData.getRecipientPhoneNumber());
        record.setStatus(6);
        if (userChoice == 22) {
            record.setAllowCellular();
        }
        updateTransferStatus(msgData, 1022);
        Log.w(TAG, "handleResend: start check if allow send msgId " + msgData.getMsgId());
        MessageFileContent fileContent = msgData.getFileContent();
        if (fileContent != null) {
            fileContent.setFileTransferStatus(1022);
        }
        AccountInfo info = new AccountInfo();
        // The recipient account is put into the callee info before the check call reads msgData.
        info.setAccountId(msgData.getRecipientAccountId());
        msgData.setCalleeAccountInfo(info);
        HiTransCallbackImpl callback = new HiTransCallbackImpl() {
            @Override // com.huawei.caas.messages.engine.plugin.HiTransPlugin.HiTransCallback
            public void onResult(int resultCode) {
                HwFtsHandler.this.processCheckBlockResult(msgData, userChoice, fileId, resultCode, this);
            }
        };
        long tempCallbackId = HiTransPlugin.getPlugin().checkIfAllowSend(callback, msgData);
        if (tempCallbackId == -1) {
            Log.w(TAG, "call back id is invalid, just update transfer status error");
            updateTransferStatus(msgData, 1001);
            return 1001;
        }
        // Both the record and the callback get the same id. A later resend overwrites the record's
        // id, so an older callback no longer matches.
        record.setCallbackId(tempCallbackId);
        callback.setCallbackId(tempCallbackId);
        return 0;
    }

    /**
     * Maps the check result: 2 gives 1024, 5 gives 1025, and any other value gives 1001.
     */
    private void processErrorCode(HwMessageData msgData, int result) {
        Log.w(TAG, "P2p file " + msgData.getMsgId() + " has been blocked, result code is " + result);
        int errorCode = 1001;
        if (result == 2) {
            errorCode = 1024;
        } else if (result == 5) {
            errorCode = 1025;
        }
        updateTransferStatus(msgData, errorCode);
    }

    /**
     * Posts the work to this handler, so the check result is applied on its thread whatever thread
     * delivered it. The result is dropped if the record is gone, carries a different callback id,
     * or the status is no longer 1022. Result 0 sends the choice with a WillResendCallback that
     * retries while the status stays 1022; any other result becomes an error status.
     */
    private void processCheckBlockResult(HwMessageData msgData, int userChoice, int fileId, int result, HiTransCallbackImpl callback) {
        post(() -> {
            TaskRecord tempRecord = HwFtsTaskRecords.getInstance().getRecord(msgData.getMsgId());
            if (tempRecord == null || tempRecord.getCallbackId() != callback.getCallbackId()) {
                Log.w(TAG, "ignore resend check result, task has changed");
                return;
            }
            WillResendCallback resendCallback = new WillResendCallback(msgData, fileId, 1022);
            if (!resendCallback.isValidStatus(MtsDataManager.getInstance().getFtsMessageData(msgData.getMsgId()))) {
                Log.w(TAG, "ignore invalid status in resend");
            } else if (result == 0) {
                sendUserChoiceInternal(userChoice, fileId, msgData, resendCallback);
            } else {
                processErrorCode(msgData, result);
            }
        });
    }

    /**
     * Handles a local delete (choice 6): removes the record, stops the transfer, and reports the
     * event with the record's status or 0. No choice is sent when the content is missing (returns
     * 1) or the status is already 1019 or 1023 (returns 0).
     */
    private int handleUserDelete(int fileId, HwMessageData msgData, boolean isSend, String remoteComId) {
        if (msgData == null) {
            return 1;
        }
        reportUeEvent("4405", msgData);
        TaskRecord record = HwFtsTaskRecords.getInstance().removeRecord(msgData.getMsgId());
        int currentState = record == null ? 0 : record.getStatus();
        StatisticsUtils.reportUserDeleteEvent(msgData.getGlobalMsgId(), currentState, !msgData.isInboxMessage());
        this.mFtsApi.controlTask(remoteComId, fileId, 1, isSend);
        MessageFileContent fileContent = msgData.getFileContent();
        if (fileContent == null) {
            Log.w(TAG, "handleUserDelete is err with mediaData is null");
            return 1;
        } else if (fileContent.getFileTransferStatus() == 1019 || fileContent.getFileTransferStatus() == 1023) {
            Log.i(TAG, "Ignore send user choice when status is " + fileContent.getFileTransferStatus());
            return 0;
        } else {
            return sendUserChoiceInternal(6, fileId, msgData, null);
        }
    }

    /**
     * While the current status is 1006, 1019 or 1023, changes to 1001, 1005, 1006, 1009, 1010,
     * 1014 to 1016, 1019, 1020 or 1023 are refused, while other targets such as 1013 or 1022 pass.
     * While it is 1013, every change is refused. Any other current status allows every change.
     */
    private boolean shouldBeBlock(int currentState, int changeTo) {
        return currentState == 1006 || currentState == 1019 || currentState == 1023 ? changeTo == 1001 || changeTo == 1023 || changeTo == 1005 || changeTo == 1006 || changeTo == 1009 || changeTo == 1010 || changeTo == 1019 || changeTo == 1020 || changeTo == 1014 || changeTo == 1015 || changeTo == 1016 : currentState == 1013;
    }

    /**
     * P2P events only feed statistics.
     */
    private void handleP2PEvent(Object msgObj) {
        if (!(msgObj instanceof Bundle)) {
            Log.e(TAG, "handleP2PEvent, error param");
        } else {
            StatisticsUtils.onP2PEventReport((Bundle) msgObj);
        }
    }

    /**
     * Channel events go to ConnectController with the remote id, state and reason code; events
     * without a remote id are dropped.
     */
    private void handleChannelStateChanged(Object msgObj) {
        if (msgObj instanceof Bundle) {
            Bundle bundle = (Bundle) msgObj;
            String remoteComId = bundle.getString("remoteComId");
            int channelState = bundle.getInt("channelState");
            int channelReasonCode = bundle.getInt("channelReasonCode");
            Log.i(TAG, "HwFtsHandler onChannelStateChanged state: " + channelState);
            if (TextUtils.isEmpty(remoteComId)) {
                Log.w(TAG, "channel state changed skip no remote." + msgObj);
                return;
            }
            this.mConnectController.onChannelStateChanged(remoteComId, channelState, channelReasonCode);
        }
    }

    /**
     * Finds the task by file id and remote id. A state event for an unknown task is only logged
     * and the transfer layer is not told, unlike a speed event.
     */
    private void handleTransStateChanged(Object msgObj) {
        if (msgObj instanceof Bundle) {
            Bundle bundle = (Bundle) msgObj;
            int fileId = bundle.getInt("fileId");
            TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(fileId, bundle.getString("remoteComId"));
            if (record == null) {
                Log.w(TAG, "file task not exists " + fileId);
                return;
            }
            int stateType = bundle.getInt("state");
            int errorCode = bundle.getInt("errorCode");
            Log.i(TAG, "ProcessStateChanged FID:" + fileId + " state:" + stateType + " errorCode " + errorCode);
            notifyRemoteFtsStateChange(stateType, errorCode, record);
        }
    }

    /**
     * Fallback callback that only logs; WillResendCallback extends it and overrides the timeout.
     */
    public static class DefaultCallback implements IUserChoiceCallback {
        private DefaultCallback() {
        }

        @Override // com.huawei.caas.messages.engine.hitrans.HwFtsHandler.IUserChoiceCallback
        public void onMsgAckReceived(int seq, int userChoice) {
            Log.w(HwFtsHandler.TAG, "receive userChoice ack " + userChoice + " seq " + seq);
        }

        @Override // com.huawei.caas.messages.engine.hitrans.HwFtsHandler.IUserChoiceCallback
        public void onMsgTimeOut(int choiceSeq, int userChoice) {
            Log.w(HwFtsHandler.TAG, "userChoice " + userChoice + " seq " + choiceSeq + " time out");
        }
    }

    /**
     * Tasks are looked up by the pair of file id and remote id taken from the bundle.
     */
    private TaskRecord getTaskRecordFromBundle(Bundle b) {
        return HwFtsTaskRecords.getInstance().getRecord(b.getInt("fileId"), b.getString("remoteComId"));
    }

    /**
     * A speed event for an unknown task stops that transfer with control type 1 as a receive task.
     * While the task is locally paused, speed is reported as 0.
     */
    private void handleSpeedUpdated(Object msgObj) {
        if (msgObj instanceof Bundle) {
            Bundle b = (Bundle) msgObj;
            int fileId = b.getInt("fileId");
            String remoteComId = b.getString("remoteComId");
            TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(fileId, remoteComId);
            if (record == null) {
                Log.w(TAG, "file task not exists, cancel low layer task");
                this.mFtsApi.controlTask(remoteComId, fileId, 1, false);
                return;
            }
            long msgId = record.getMsgId();
            int speed = 0;
            if (!record.isLocalPausing()) {
                speed = b.getInt("speed");
            }
            // Copied into a final local for use in the lambda.
            int currentSpeed = speed;
            this.mMainHandler.post(() -> {
                synchronized (this.mTransStateListeners) {
                    for (FileTransStateListener listener : this.mTransStateListeners) {
                        if (listener != null) {
                            listener.onSpeedUpdated(fileId, msgId, currentSpeed);
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only if the target id equals this device's com id and a working task with the same
     * remote exists. It then issues control type 4, and only a 1001 result changes the status, to
     * -1.
     */
    private void handleReplyRemoteSendFinish(String remoteComId, int fileId, String targetId, HwMessageData msgData) {
        Log.i(TAG, "handle send finish" + MoreStrings.maskPhoneNumber(targetId));
        if (TextUtils.isEmpty(targetId) || !targetId.equals(SharedPreferencesUtils.getComId())) {
            Log.w(TAG, "user choice is not sent to self");
        } else if (HwFtsTaskRecords.getInstance().hasSameComIdWorkingTask(msgData.getMsgId(), remoteComId) && this.mFtsApi.controlTask(remoteComId, fileId, 4, false) == 1001) {
            updateTransferStatus(msgData, -1);
        }
    }

    /**
     * Choice 21 from the sender: a target other than this device, or none, stops the local working
     * task and sets 1019. A choice naming this device is left alone.
     */
    private void handleReplyOtherAccept(String targetId, HwMessageData msgData) {
        Log.i(TAG, "handle others accept" + MoreStrings.maskPhoneNumber(targetId));
        if (TextUtils.isEmpty(targetId) || !targetId.equals(SharedPreferencesUtils.getComId())) {
            TaskRecord record = HwFtsTaskRecords.getInstance().getWorkingTask(msgData.getMsgId());
            if (record != null) {
                this.mFtsApi.controlTask(record.getRemoteComId(), record.getFileId(), 1, false);
            }
            updateTransferStatus(msgData, 1019);
            StatisticsUtils.reportAcceptRejectedEvent(msgData);
            return;
        }
        Log.w(TAG, "user choice we should not control");
    }

    /**
     * Choice 10 from a receiver. If this sender's status is not one isSenderInvalid accepts, it
     * replies 7. Otherwise, if a task is already working, it replies 21 with that task's peer as
     * recipient, which also becomes the target id. With no working task nothing is sent.
     */
    private void handleReplyP2pMessageReceived(HwMessageData msgData) {
        if (msgData != null) {
            long msgId = msgData.getMsgId();
            if (isSenderInvalid(msgData)) {
                sendUserChoiceInternal(7, 0, msgData, null);
                return;
            }
            TaskRecord record = HwFtsTaskRecords.getInstance().getWorkingTask(msgId);
            if (!(record == null || TextUtils.isEmpty(record.getRemoteComId()))) {
                msgData.setRecipient(record.getRemoteComId());
                sendUserChoiceInternal(21, 0, msgData, null);
            }
        }
    }

    /**
     * Choice 25: the sender checks its state with doSendFile only, without starting a transfer,
     * and replies through processAcceptState.
     */
    private void handleReplyAcceptWait(int fileId, HwMessageData msgData) {
        if (msgData != null) {
            processAcceptState(msgData, fileId, doSendFile(msgData));
        }
    }

    /**
     * Only statuses 1022 or 1003 with no working task lead to status 1005 and choice 24 sent back
     * to the rejecting peer. With a working task the reject is ignored; other statuses are logged.
     */
    private void handleReplyReject(HwMessageData msgData, String remoteComId) {
        MessageFileContent fileContent = msgData.getFileContent();
        if (fileContent != null) {
            int status = fileContent.getFileTransferStatus();
            if (status == 1022 || status == 1003) {
                if (HwFtsTaskRecords.getInstance().getWorkingTask(msgData.getMsgId()) == null) {
                    Log.w(TAG, "user reject sendFile");
                    updateTransferStatus(msgData, 1005);
                    msgData.setRecipient(remoteComId);
                    sendUserChoiceInternal(24, 0, msgData, null);
                    StatisticsUtils.reportAgreeRejectEvent(msgData, remoteComId);
                    return;
                }
                return;
            }
            Log.w(TAG, "reply reject invalid state " + status);
        }
    }

    /**
     * Same rule as handleReplyOtherAccept, but it sets status 1023 and reports nothing.
     */
    private void handleReplyOtherReject(String targetId, HwMessageData msgData) {
        Log.i(TAG, "handle others reject" + MoreStrings.maskPhoneNumber(targetId));
        if (TextUtils.isEmpty(targetId) || !targetId.equals(SharedPreferencesUtils.getComId())) {
            TaskRecord record = HwFtsTaskRecords.getInstance().getWorkingTask(msgData.getMsgId());
            if (record != null) {
                this.mFtsApi.controlTask(record.getRemoteComId(), record.getFileId(), 1, false);
            }
            updateTransferStatus(msgData, 1023);
            return;
        }
        Log.w(TAG, "reject we should not control");
    }

    /**
     * File id 0 is replaced by the working task's file id. The stop is issued when no task is
     * working, when the requesting peer owns the working task, or for inbound messages. A peer
     * that does not own the working task of an outgoing message therefore cannot stop it. Choice 4
     * maps to 1020, the others to 1006.
     */
    private void handleReplyControlTask(String remoteComId, int fileId, HwMessageData msgData, int stateType, int controlType) {
        if (msgData != null) {
            if (msgData.getFileContent() == null) {
                Log.w(TAG, "No mediaData for send");
                updateTransferStatus(msgData, 1001);
                return;
            }
            int taskId = fileId;
            boolean isSendMessage = msgData.getMsgType() != 1;
            TaskRecord workingTask = HwFtsTaskRecords.getInstance().getWorkingTask(msgData.getMsgId());
            if (taskId == 0 && workingTask != null) {
                taskId = workingTask.getFileId();
            }
            if (controlType == 1 && (workingTask == null || remoteComId.equals(workingTask.getRemoteComId()) || msgData.isInboxMessage())) {
                this.mFtsApi.controlTask(remoteComId, taskId, 1, isSendMessage);
                updateTransferStatus(msgData, stateType == 4 ? 1020 : 1006);
            }
        }
    }

    /**
     * Same ownership rule as handleReplyControlTask. A 1001 result from the stop call gives status
     * 1001; any other result gives 1016.
     */
    private void handleReplyRemoteError(String remoteComId, int fileId, HwMessageData msgData) {
        if (msgData == null) {
            Log.e(TAG, "msgData or ftsApi is null");
            return;
        }
        TaskRecord workingTask = HwFtsTaskRecords.getInstance().getWorkingTask(msgData.getMsgId());
        if (workingTask == null || remoteComId.equals(workingTask.getRemoteComId())) {
            if (this.mFtsApi.controlTask(remoteComId, fileId, 1, msgData.getMsgType() != 1) == 1001) {
                updateTransferStatus(msgData, 1001);
            } else {
                updateTransferStatus(msgData, 1016);
            }
        }
    }

    /**
     * Choice 11: tells ConnectController the remote is ready, but only if a task is working with
     * it.
     */
    private void handleReplyConnectRemote(HwMessageData msgData, String remoteComId) {
        if (msgData != null) {
            TaskRecord workingTask = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteComId);
            if (workingTask != null) {
                this.mConnectController.onServerReady(remoteComId);
            } else {
                Log.w(TAG, "no working task " + MoreStrings.maskPhoneNumber(remoteComId));
            }
        }
    }

    /**
     * The message's arg1 holds the stateType given to scheduleReconnect, and that value is passed
     * to onReconnectRetry as count. A UE event is reported only when a task is working with the
     * remote.
     */
    private void handleReconnect(int count, Object remoteComIdObj) {
        Log.i(TAG, "handleReconnect");
        if (remoteComIdObj instanceof String) {
            String remoteComId = (String) remoteComIdObj;
            TaskRecord record = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteComId);
            if (record != null) {
                reportUeEvent("4404", MtsDataManager.getInstance().getFtsMessageData(record.getMsgId()));
            }
            this.mConnectController.onReconnectRetry(remoteComId, count);
        }
    }

    /**
     * Choice 17: resumes with fromType 1, which also marks cellular allowed on the record.
     */
    private void handleAllowCellular(HwMessageData msgData, TaskRecord record) {
        if (record != null) {
            resumeTask(msgData, record, 1);
            StatisticsUtils.reportAllowCellularEvent(msgData, record.getStatus());
        }
    }

    /**
     * Only arg1 == 1 triggers onLogin; arg2 and other values are ignored.
     */
    private void handleLoginStateChanged(int arg1, int arg2) {
        if (arg1 == 1) {
            this.mConnectController.onLogin();
        }
    }

    /**
     * Moves to 1003 only when content is missing or its status is not already a P2P status, so a
     * repeated prepare does not reset a running transfer.
     */
    private void handlePrepareSend(Object msgObj) {
        if (!(msgObj instanceof MessageParams)) {
            return;
        }
        initNetworkManager();
        MessageParams data = (MessageParams) msgObj;
        HwMessageData messageData = MtsDataManager.getInstance().getFtsMessageData(data.getMsgId());
        Log.i(TAG, "handlePrepareSend: msgId " + data.getMsgId());
        MessageFileContent fileContent = messageData.getFileContent();
        if (fileContent == null || !FtsConstants.isP2pStatus(fileContent.getFileTransferStatus())) {
            reportUeEvent("4400", messageData);
            StatisticsUtils.reportSendEvent(messageData);
            updateTransferStatus(messageData, 1003);
            return;
        }
        Log.w(TAG, "Do not change status, before status: " + fileContent.getFileTransferStatus());
    }

    /**
     * A working task is stopped and removed unless it already received this choice with this
     * sequence. A new record is then added, and hasReceiveSameSeqUc stores the sequence on it,
     * returning early if that record already held it. Finally choice 10 is sent through
     * HwFtsManager and the given state is set.
     */
    private void handlePrepareDownload(HwMessageData msgData, int state, UserChoiceEntity ucEntity, int userChoice) {
        if (msgData != null) {
            initNetworkManager();
            long msgId = msgData.getMsgId();
            TaskRecord record = HwFtsTaskRecords.getInstance().getWorkingTask(msgId);
            if (record != null) {
                if (hasReceiveSameSeqUc(ucEntity, record, userChoice, false)) {
                    Log.w(TAG, "working task and receive same seq " + ucEntity.getSeq() + " user choice " + userChoice);
                    return;
                }
                Log.w(TAG, "already has a working rcd, stop task and clear rcd");
                this.mFtsApi.controlTask(record.getRemoteComId(), record.getFileId(), 1, false);
                HwFtsTaskRecords.getInstance().removeRecord(msgId);
            }
            if (hasReceiveSameSeqUc(ucEntity, HwFtsTaskRecords.getInstance().addRecord(msgId, false, msgData.getThreadId(), msgData.getSenderPhoneNumber()), userChoice, true)) {
                Log.w(TAG, "prepare download receive same seq " + ucEntity.getSeq() + " user choice " + userChoice);
                return;
            }
            reportUeEvent("4401", msgData);
            HwFtsManager.sendUserChoice(this.mContext, 10, msgData.getMsgId());
            updateTransferStatus(msgData, state);
        }
    }

    /**
     * The map is keyed by choice and holds the last sequence received for it. Example: with
     * {22→7}, choice 22 with seq 7 returns true, while seq 8 returns false and, with needReplace,
     * stores 8. A null entity or record returns false, so untracked calls always proceed.
     */
    private boolean hasReceiveSameSeqUc(UserChoiceEntity ucBody, TaskRecord record, int choice, boolean needReplace) {
        if (ucBody == null || record == null) {
            return false;
        }
        Map<Integer, Integer> report = record.getReceiveUcSeqMap();
        Integer receivedSeq = report.get(Integer.valueOf(choice));
        boolean hasReceive = receivedSeq != null && receivedSeq.intValue() == ucBody.getSeq();
        if (!hasReceive && needReplace) {
            report.put(Integer.valueOf(choice), Integer.valueOf(ucBody.getSeq()));
        }
        return hasReceive;
    }

    /**
     * Starts the oldest queued download. Choice 23 is passed when the record allows cellular, so
     * downloadFileInternal marks the new record the same way.
     */
    private void sendNextAccept() {
        Pair<TaskRecord, HwMessageData> firstTask = this.mWaitDownloadTasks.pollFirst();
        if (firstTask != null && firstTask.first != null && firstTask.second != null) {
            downloadFileInternal(firstTask.second, firstTask.first.isAllowCellular() ? 23 : 1);
        }
    }

    /**
     * Status 1019 is not written locally. The reply choice is 13 for 1001, 7 for 1006, and 21
     * otherwise, which covers 1004, 1017 and 1019.
     */
    private void processAcceptState(HwMessageData msgData, int fileId, int state) {
        if (msgData != null) {
            if (state != 1019) {
                updateTransferStatus(msgData, state);
            }
            if (state == 1001) {
                sendUserChoiceInternal(13, fileId, msgData, null);
            } else if (state == 1006) {
                sendUserChoiceInternal(7, fileId, msgData, null);
            } else {
                sendUserChoiceInternal(21, fileId, msgData, null);
            }
        }
    }

    /**
     * The resend callback stays valid while the status is 1004, 1021 or 1017, so the accept is
     * resent only in those states.
     */
    private void sendAcceptToSender(HwMessageData msgData, int fileId, int userChoice) {
        WillResendCallback willResendCallback = new WillResendCallback(msgData, fileId, 1004);
        willResendCallback.addValidState(1021);
        willResendCallback.addValidState(1017);
        sendUserChoiceInternal(userChoice, fileId, msgData, willResendCallback);
    }

    /**
     * If another receiving task is working, the request is queued. A record is created (cellular
     * allowed for choice 23), choice 25 goes to the sender, and the status becomes 1004. The real
     * start happens later in sendNextAccept. Missing content returns 1001 without a status change.
     */
    private int downloadFile(HwMessageData msgData, int userChoice) {
        if (msgData.getFileContent() == null) {
            Log.w(TAG, "No mediaData for download");
            return 1001;
        } else if (isNeedPendingDownLoad()) {
            TaskRecord record = HwFtsTaskRecords.getInstance().addRecord(msgData.getMsgId(), false, msgData.getThreadId(), msgData.getSenderPhoneNumber());
            if (userChoice == 23) {
                record.setAllowCellular();
            }
            this.mWaitDownloadTasks.add(new Pair<>(record, msgData));
            sendUserChoiceInternal(25, 0, msgData, null);
            updateTransferStatus(msgData, 1004);
            return 0;
        } else {
            return downloadFileInternal(msgData, userChoice);
        }
    }

    private boolean isNeedPendingDownLoad() {
        // a receiving task is already running
        return !HwFtsTaskRecords.getInstance().getSpecialTasks(
                record -> record != null && record.isWorking() && !record.isSendTask()).isEmpty();
    }

    /**
     * Creates the working record with a new file id and the sender as remote. If the network
     * blocks it, the status becomes 1017 and 0 is returned; resumeTask starts the transfer later.
     * On success the channel is added, trans status 2 and the start time are recorded, the status
     * becomes 1004, and the accept is sent with a resend callback. A 1001 result sets status 1001.
     */
    private int downloadFileInternal(HwMessageData msgData, int userChoice) {
        MessageFileContent mediaContent = msgData.getFileContent();
        int fileId = this.mFtsApi.generateFileId(msgData.getSender());
        String remoteId = msgData.getSender();
        String relativePath = mediaContent.getFilePath();
        long fileSize = msgData.getFileContent().getFileSize();
        String aesKey = mediaContent.getFileAesKey();
        TaskRecord record = addWorkingTaskRecord(msgData, fileId, remoteId, false, msgData.getSenderPhoneNumber());
        if (userChoice == 23) {
            record.setAllowCellular();
        }
        if (shouldBlockExecute(record)) {
            updateTransferStatus(msgData, 1017);
            return 0;
        }
        int result = this.mFtsApi.downloadFile(remoteId, relativePath, fileId, fileSize, aesKey, this.mInnerStateCallBack);
        if (result == 1001) {
            Log.w(TAG, "downloadFile fail " + result);
            updateTransferStatus(msgData, 1001);
        } else {
            this.mConnectController.addP2pChannel(remoteId);
            record.setTransStatus(2);
            record.setStartConnectTime(SystemClock.elapsedRealtime());
            StatisticsUtils.reportReceiverStartConnectEvent(msgData, isServer(remoteId));
            updateTransferStatus(msgData, 1004);
            sendAcceptToSender(msgData, fileId, userChoice);
        }
        return result;
    }

    /**
     * Fills the record returned by addRecord with file id, remote and status 1.
     */
    private TaskRecord addWorkingTaskRecord(HwMessageData msgData, int fileId, String remoteId, boolean isSendTask, String remotePhoneNumber) {
        long msgId = msgData.getMsgId();
        TaskRecord record = HwFtsTaskRecords.getInstance().addRecord(msgId, isSendTask, msgData.getThreadId(), remotePhoneNumber);
        record.setFileId(fileId);
        record.setRemoteComId(remoteId);
        record.setStatus(1);
        return record;
    }

    private static HwMessageData checkInstance(Object object) {
        if (object instanceof HwMessageData) {
            return (HwMessageData) object;
        }
        return null;
    }

    /**
     * Accepted sender statuses are 1003, 1004, 1012, 1017, 1021 and 1022. Any other status, or
     * missing data or content, counts as invalid.
     */
    private boolean isSenderInvalid(HwMessageData msgData) {
        if (msgData == null || msgData.getFileContent() == null) {
            Log.w(TAG, "invalid msg data input, just return true");
            return true;
        }
        int status = msgData.getFileContent().getFileTransferStatus();
        if (status == 1003 || status == 1004 || status == 1012 || status == 1017 || status == 1021 || status == 1022) {
            return false;
        }
        return true;
    }

    /**
     * Only 16 (status 1013) and 13 (status 1001) are accepted, and the status changes before the
     * choice is sent; other values return 1001.
     */
    private int processSendFtsUserChoice(HwMessageData msgData, int sendFileId, int currentUserChoice) {
        int changeTo = 1001;
        if (currentUserChoice == 16) {
            changeTo = 1013;
        } else if (currentUserChoice != 13) {
            Log.e(TAG, "sendUserChoice invalid choice: " + currentUserChoice);
            return 1001;
        }
        updateTransferStatus(msgData, changeTo);
        return sendUserChoiceInternal(currentUserChoice, sendFileId, msgData, null);
    }

    /**
     * Choice 4 gives status 1020 with a link-timeout report; 5 and 7 give 1006 with a user-cancel
     * report. The same choice is then forwarded to the peer.
     */
    private int handleSenderCanceled(HwMessageData msgData, int fileId, int userChoice) {
        int changeTo;
        reportUeEvent("4405", msgData);
        if (userChoice == 4) {
            StatisticsUtils.reportLinkTimeoutEvent(msgData);
            changeTo = 1020;
        } else {
            StatisticsUtils.reportUserCancelEvent(msgData);
            changeTo = 1006;
        }
        updateTransferStatus(msgData, changeTo);
        return sendUserChoiceInternal(userChoice, fileId, msgData, null);
    }

    /**
     * Entry for CMD_SEND_USER_CHOICE, with the choice in arg1. File id and remote come from the
     * task record when present, and file id is 0 otherwise. For outgoing messages the recipient is
     * rewritten to that remote, so the choice reaches the peer of the running task.
     */
    private int handleSendUserChoice(int userChoice, Message msg) {
        HwMessageData msgData = checkInstance(msg.obj);
        int fileId = 0;
        if (msgData == null) {
            Log.e(TAG, "handleSendUserChoice no msgData");
            return 0;
        }
        initNetworkManager();
        boolean isSendMessage = msgData.getMsgType() != 1;
        TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(msgData.getMsgId());
        String remoteComId = isSendMessage ? msgData.getRecipient() : msgData.getSender();
        if (record != null) {
            fileId = record.getFileId();
            if (!TextUtils.isEmpty(record.getRemoteComId())) {
                remoteComId = record.getRemoteComId();
                Log.w(TAG, "use working remoteComID" + MoreStrings.maskPhoneNumber(remoteComId));
            }
        }
        if (isSendMessage) {
            msgData.setRecipient(remoteComId);
        }
        Log.w(TAG, "handleSendUserChoice " + userChoice);
        return processSendUserChoice(userChoice, fileId, msgData, record, remoteComId);
    }

    /**
     * Routes local choices. 1 and 23 start or queue the download, and 2 rejects with status 1005.
     * 4, 5 and 7 stop the transfer before cancelling, 6 deletes, and 17 allows cellular. 9 and 22
     * resend, and 10, 11 and 19 are forwarded unchanged. Any other value goes to
     * processSendFtsUserChoice.
     */
    private int processSendUserChoice(int userChoice, int fileId, HwMessageData msgData, TaskRecord record, String remoteComId) {
        boolean isSend = true;
        if (msgData.isInboxMessage()) {
            isSend = false;
        }
        if (userChoice != 1) {
            if (userChoice == 2) {
                reportUeEvent("4403", msgData);
                StatisticsUtils.reportRejectEvent(msgData);
                updateTransferStatus(msgData, 1005);
                return sendUserChoiceInternal(userChoice, fileId, msgData, null);
            } else if (userChoice == 4 || userChoice == 5) {
                this.mFtsApi.controlTask(remoteComId, fileId, 1, isSend);
                return handleSenderCanceled(msgData, fileId, userChoice);
            } else if (userChoice == 6) {
                return handleUserDelete(fileId, msgData, isSend, remoteComId);
            } else {
                if (userChoice == 7) {
                    this.mFtsApi.controlTask(remoteComId, fileId, 1, isSend);
                    return handleSenderCanceled(msgData, fileId, userChoice);
                } else if (userChoice == 17) {
                    handleAllowCellular(msgData, record);
                    return 0;
                } else if (userChoice == 19) {
                    return sendUserChoiceInternal(userChoice, fileId, msgData, null);
                } else {
                    if (userChoice == 22) {
                        return handleResend(msgData, userChoice, fileId);
                    }
                    if (userChoice != 23) {
                        switch (userChoice) {
                            case 9:
                                return handleResend(msgData, userChoice, fileId);
                            case 10:
                            case 11:
                                return sendUserChoiceInternal(userChoice, fileId, msgData, null);
                            default:
                                return processSendFtsUserChoice(msgData, fileId, userChoice);
                        }
                    }
                }
            }
        }
        StatisticsUtils.reportAcceptEvent(msgData, isServer(remoteComId));
        return downloadFile(msgData, userChoice);
    }

    /**
     * Sender-side check. It returns 1001 for null data or a working task without remote, and 1006
     * for an invalid status. It returns 1019 when a task is already working, setting the recipient
     * to that task's peer. It returns 1004 when a new send may start.
     */
    private int doSendFile(HwMessageData msgData) {
        if (msgData == null) {
            Log.e(TAG, "handleReplyAccept: null msgData");
            return 1001;
        } else if (isSenderInvalid(msgData)) {
            return 1006;
        } else {
            TaskRecord record = HwFtsTaskRecords.getInstance().getWorkingTask(msgData.getMsgId());
            if (record != null) {
                if (TextUtils.isEmpty(record.getRemoteComId())) {
                    return 1001;
                }
                msgData.setRecipient(record.getRemoteComId());
                Log.w(TAG, "others has accepted return " + MoreStrings.maskPhoneNumber(record.getRemoteComId()));
                return 1019;
            }
            return 1004;
        }
    }

    /**
     * Continues only on 1004. It requires a file path and creates the send record for the
     * recipient, returning 1017 when the network blocks it. It then adds the channel, starts
     * sendFile and records the connection start. Returns 1004 on success and 1001 on failure; the
     * caller's status update to 1001 then removes the record.
     */
    private int doSendFileInternal(HwMessageData msgData, int sendFileId) {
        int taskStatus = doSendFile(msgData);
        if (taskStatus != 1004) {
            return taskStatus;
        }
        MessageFileContent mediaContent = msgData.getFileContent();
        if (mediaContent == null || TextUtils.isEmpty(mediaContent.getFilePath())) {
            Log.w(TAG, "No mediaData for send");
            return 1001;
        }
        TaskRecord record = addWorkingTaskRecord(msgData, sendFileId, msgData.getRecipient(), true, msgData.getRecipientPhoneNumber());
        if (shouldBlockExecute(record)) {
            return 1017;
        }
        this.mConnectController.addP2pChannel(msgData.getRecipient());
        String localPath = mediaContent.getFilePath();
        if (this.mFtsApi.sendFile(msgData.getRecipient(), localPath, sendFileId, mediaContent.getFileAesKey(), this.mInnerStateCallBack) == 1001) {
            return 1001;
        }
        record.setTransStatus(2);
        record.setStartConnectTime(SystemClock.elapsedRealtime());
        StatisticsUtils.reportSenderStartConnectEvent(msgData, isServer(msgData.getRecipient()));
        return taskStatus;
    }

    /**
     * Blocks only on network type 1, when the task neither allows cellular nor already waits for
     * confirmation. It then flags the task as waiting, locally paused and needing the low-layer
     * start that resumeTask performs later. A task already waiting is not blocked again.
     */
    private boolean shouldBlockExecute(TaskRecord task) {
        int networkType = HwFtsNetworkManager.getInstance().getNetworkType();
        Log.i(TAG, "net " + networkType + " allow? " + task.isAllowCellular() + " confirm? " + task.isWaitForConfirm());
        if (networkType != 1 || task.isAllowCellular() || task.isWaitForConfirm()) {
            return false;
        }
        task.setIsWaitForConfirm(true);
        task.setIsLocalPausing(true);
        task.setShouldExecuteLowLayer(true);
        return true;
    }

    /**
     * The remote id string is stored in mRemoteIds and used as the message obj; a null remote
     * schedules nothing.
     */
    private void sendReconnectMessageDelayed(String remoteComId, long delayMillis, int stateType) {
        if (remoteComId != null) {
            this.mRemoteIds.put(remoteComId, remoteComId);
            sendMessageDelayed(obtainMessage(8, stateType, 0, remoteComId), delayMillis);
        }
    }

    /**
     * Forwards channel state bundles as message 20, including null ones, which
     * handleChannelStateChanged ignores.
     */
    public class HwChannelStateCallback extends IChannelStateListener.Stub {
        private HwChannelStateCallback() {
        }

        @Override // com.huawei.caas.messages.aidl.fts.IChannelStateListener
        public void onChannelStateChanged(Bundle bundle) {
            HwFtsHandler.this.obtainMessage(20, bundle).sendToTarget();
        }
    }

    /**
     * Forwards P2P event bundles as message 24.
     */
    public class HwP2PEventCallback extends IP2PEventListener.Stub {
        private HwP2PEventCallback() {
        }

        public void onP2pEvent(Bundle bundles) {
            HwFtsHandler.this.obtainMessage(24, bundles).sendToTarget();
        }
    }

    /**
     * Initializes the shared network manager on this handler's looper and registers this handler,
     * once; the user-choice and prepare handlers call it first.
     */
    private void initNetworkManager() {
        if (!this.mNetworkManager.hasInit()) {
            this.mNetworkManager.init(this.mContext, getLooper());
            this.mNetworkManager.addListener(this);
        }
    }

    /**
     * If shouldBlockExecute deferred the start, the low-layer sendFile or downloadFile runs now,
     * and a download also sends the accept again. Otherwise statistics resume, and fromType 1 asks
     * ConnectController to continue on cellular. fromType 1 also marks cellular allowed. The wait
     * and pause flags are cleared, and the status becomes 1011 (inbound) or 1012 (outbound) once
     * connected, else 1004.
     */
    private void resumeTask(HwMessageData msgData, TaskRecord task, int fromType) {
        MessageFileContent content = msgData.getFileContent();
        if (task != null && content != null) {
            if (task.isShouldExecuteLowLayer()) {
                task.setShouldExecuteLowLayer(false);
                if (task.isSendTask()) {
                    this.mFtsApi.sendFile(task.getRemoteComId(), content.getFilePath(), task.getFileId(), content.getFileAesKey(), this.mInnerStateCallBack);
                    this.mConnectController.addP2pChannel(task.getRemoteComId());
                } else {
                    this.mFtsApi.downloadFile(task.getRemoteComId(), content.getFilePath(), task.getFileId(), content.getFileSize(), content.getFileAesKey(), this.mInnerStateCallBack);
                    this.mConnectController.addP2pChannel(task.getRemoteComId());
                    sendAcceptToSender(msgData, task.getFileId(), 1);
                }
            } else {
                if (fromType == 1) {
                    this.mConnectController.onAllowCellular(task.getRemoteComId());
                }
                StatisticsUtils.onTransferResume(msgData.getMsgId());
            }
            if (fromType == 1) {
                task.setAllowCellular();
            }
            task.setIsLocalPausing(false);
            task.setIsWaitForConfirm(false);
            updateTransferStatus(msgData, task.isHasConnected() ? msgData.isInboxMessage() ? 1011 : 1012 : 1004);
        }
    }

    /**
     * The user-choice handler shares this handler's looper, and the connect controller is created
     * with this handler as its Connector.
     */
    public HwFtsHandler(Context context, HwFtsApi hwFtsApi) {
        super(FTS_HANDLE_THREAD);
        this.mContext = context;
        this.mMainHandler = new Handler(Looper.getMainLooper());
        this.mInnerStateCallBack = new HwFtsStateCallback();
        this.mFtsApi = hwFtsApi;
        this.mNetworkManager = HwFtsNetworkManager.getInstance();
        this.mUserChoiceHandler = new UserChoiceHandler(getLooper());
        this.mConnectController = ConnectController.init(this, this.mContext);
    }

    /**
     * Nothing runs without a context; return values of the handlers are discarded.
     */
    @Override
    public void handleMessage(Message msg) {
        if (this.mContext == null) {
            Log.e(TAG, " context is null");
            return;
        }
        switch (msg.what) {
            case CMD_SEND_USER_CHOICE:
                handleSendUserChoice(msg.arg1, msg);
                break;
            case CMD_REPLY_REMOTE_CHOICE:
                handleReplyRemoteChoice(msg);
                break;
            case CMD_CHANNEL_RECONNECT:
                handleReconnect(msg.arg1, msg.obj);
                break;
            case CMD_PREPARE_SEND:
                handlePrepareSend(msg.obj);
                break;
            case CMD_PREPARE_DOWNLOAD:
                handlePrepareDownload(msg.obj);
                break;
            case CMD_DESTROY:
                handleDestroy();
                break;
            case CMD_LOGIN_STATE_CHANGE:
                handleLoginStateChanged(msg.arg1, msg.arg2);
                break;
            case CMD_WAIT_WIFI_CONNECT:
                handleWaitWifiConnect(msg.obj);
                break;
            case CB_CHANNEL_STATE:
                handleChannelStateChanged(msg.obj);
                break;
            case CB_FILE_TRANS_STATE:
                handleTransStateChanged(msg.obj);
                break;
            case CB_FILE_TRANS_PROCESS:
                handleProcessChanged(msg.obj);
                break;
            case CB_FILE_TRANS_SPEED:
                handleSpeedUpdated(msg.obj);
                break;
            case CB_P2P_EVENT:
                handleP2PEvent(msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Called through ConnectController. It logs the role and reports event 4025 with the working
     * task's message id, or -1 when none is working.
     */
    @Override // com.huawei.caas.messages.engine.hitrans.ConnectController.Connector
    public void connect(String remoteComId, int reason) {
        int result = this.mFtsApi.connect(remoteComId);
        String serverFlag = this.mFtsApi.isServer(remoteComId) ? "server" : "client";
        TaskRecord task = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteComId);
        long msgId = task != null ? task.getMsgId() : -1;
        boolean isSend = task != null && task.isSendTask();
        StatisticsUtils.reportP2pEvent("4025", msgId, reason, remoteComId, isSend);
        Log.i(TAG, "connect to remote as " + serverFlag + ", " + MoreStrings.maskPhoneNumber(remoteComId) + ", " + result);
    }

    @Override // com.huawei.caas.messages.engine.hitrans.ConnectController.Connector
    public boolean isServer(String remoteComId) {
        return this.mFtsApi.isServer(remoteComId);
    }

    @Override // com.huawei.caas.messages.engine.hitrans.ConnectController.Connector
    public void cancelReconnect(String remoteComId) {
        removeReconnectMessage(remoteComId);
    }

    /**
     * Handler.removeMessages compares obj by reference, so the instance stored in mRemoteIds is
     * used rather than the argument.
     */
    private void removeReconnectMessage(String remoteComId) {
        if (remoteComId != null) {
            Object obj = this.mRemoteIds.remove(remoteComId);
            if (obj != null) {
                removeMessages(8, obj);
            }
        }
    }

    /**
     * Removing the old message first keeps at most one pending reconnect per remote.
     */
    @Override // com.huawei.caas.messages.engine.hitrans.ConnectController.Connector
    public void scheduleReconnect(String remoteComId, long delayMillis, int stateType) {
        removeReconnectMessage(remoteComId);
        sendReconnectMessageDelayed(remoteComId, delayMillis, stateType);
    }

    /**
     * Type 2 resumes every working task that waits for confirmation, using fromType 2, which does
     * not mark cellular allowed. Any other type pauses tasks that neither allow cellular nor
     * already wait, setting 1017 and the wait and pause flags. The low-layer flag is not set here,
     * so a later resume only resumes statistics.
     */
    @Override // com.huawei.caas.messages.engine.hitrans.HwFtsNetworkManager.NetworkStatusListener
    public void onNetworkTypeChange(int netWorkType) {
        for (TaskRecord record : HwFtsTaskRecords.getInstance().getAllWorkingRecords()) {
            if (record != null) {
                boolean isAllowCellular = record.isAllowCellular();
                boolean isWaitForConfirm = record.isWaitForConfirm();
                long msgId = record.getMsgId();
                HwMessageData msgData = MtsDataManager.getInstance().getFtsMessageData(msgId);
                if (netWorkType == 2) {
                    if (isWaitForConfirm) {
                        resumeTask(msgData, record, 2);
                        StatisticsUtils.reportAutoResumeEvent(msgData);
                    }
                } else if (!isAllowCellular && !isWaitForConfirm) {
                    updateTransferStatus(msgData, 1017);
                    record.setIsWaitForConfirm(true);
                    record.setIsLocalPausing(true);
                    StatisticsUtils.reportWifiToCellularEvent(msgData);
                    StatisticsUtils.onTransferPause(msgId);
                }
            }
        }
    }

    @Override // com.huawei.caas.messages.engine.hitrans.HwFtsNetworkManager.NetworkStatusListener
    public void onCapabilitiesChanged() {
        this.mConnectController.onNetworkCapabilitiesChanged();
    }

    @Override // com.huawei.caas.messages.engine.hitrans.HwFtsNetworkManager.NetworkStatusListener
    public void onAvailableChange(boolean available) {
    }

    /**
     * List changes are posted to this handler while notifications run on the main thread, so both
     * sides lock the list.
     */
    public void addFileTransStateListener(FileTransStateListener listener) {
        post(() -> {
            synchronized (this.mTransStateListeners) {
                this.mTransStateListeners.add(listener);
            }
        });
    }

    public void removeFileTransStateListener(FileTransStateListener listener) {
        post(() -> {
            synchronized (this.mTransStateListeners) {
                this.mTransStateListeners.remove(listener);
            }
        });
    }

    public void addChannelStateListener(ChannelStateListener channelStateListener) {
        post(() -> {
            synchronized (this.mChannelStateListeners) {
                this.mChannelStateListeners.add(channelStateListener);
            }
        });
    }

    /**
     * Registers new channel state and P2P event listeners with the transfer layer.
     */
    public void resetHiTransListener() {
        this.mFtsApi.setChannelStateListener(new HwChannelStateCallback());
        this.mFtsApi.setP2PEventListener(new HwP2PEventCallback());
    }

    /**
     * Creates a send record with status 6 ahead of the transfer; choice 17 on the message marks
     * cellular allowed. The send status callback is registered with HwMtsManager only once.
     */
    public void createPendingSendTask(HwMessageData msgData) {
        if (msgData != null) {
            TaskRecord record = HwFtsTaskRecords.getInstance().addRecord(msgData.getMsgId(), true, msgData.getThreadId(), msgData.getRecipientPhoneNumber());
            record.setStatus(6);
            if (msgData.getUserChoice() == 17) {
                record.setAllowCellular();
                StatisticsUtils.reportAllowCellularEvent(msgData, record.getStatus());
            }
            if (this.mSendFtsStatusCallback == null && HwMtsManager.getInstance() != null) {
                this.mSendFtsStatusCallback = new FtsSendStatusCallback();
                HwMtsManager.getInstance().setSendStatusCallback(this.mSendFtsStatusCallback);
            }
        }
    }

    /**
     * Builds the event parameters. Events 4401, 4403, 4404 and 4405 also carry this side's server
     * role toward the peer, using the record's remote when it is set.
     */
    private void reportUeEvent(String eventId, HwMessageData msgData) {
        if (msgData == null) {
            Log.e(TAG, "report UE event, null msgData");
            return;
        }
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        StatisticsUtils.setUeEventContent(paramsMap, msgData);
        boolean isSendMessage = msgData.getMsgType() != 1;
        TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(msgData.getMsgId());
        String remoteComId = isSendMessage ? msgData.getRecipient() : msgData.getSender();
        if (!(record == null || TextUtils.isEmpty(record.getRemoteComId()))) {
            remoteComId = record.getRemoteComId();
        }
        switch (eventId) {
            case "4401":
            case "4403":
            case "4404":
            case "4405":
                paramsMap.put("isServer", String.valueOf(this.mFtsApi.isServer(remoteComId)));
                break;
            default:
                break;
        }
        paramsMap.put("comId", SharedPreferencesUtils.getComId());
        EventReporter.getInstance().report(0, eventId, paramsMap);
    }

    /**
     * Each record's message is first set to 1006, which runs the usual cleanup. Then control type
     * 7 is issued with an empty remote and file id 0, and the store is cleared.
     */
    private void cancelAllTask() {
        Log.w(TAG, "cancel all task");
        Iterator<TaskRecord> it = HwFtsTaskRecords.getInstance().getAllTaskRecords().iterator();
        while (it.hasNext()) {
            TaskRecord record = it.next();
            if (record != null) {
                updateTransferStatus(MtsDataManager.getInstance().getFtsMessageData(record.getMsgId()), 1006);
            }
        }
        this.mFtsApi.controlTask("", 0, 7, false);
        HwFtsTaskRecords.getInstance().clearAllTasks();
    }

    /**
     * Reacts only to send-error statuses. On the handler thread it removes the record, then sets
     * 1024 for a file block or 1025 for a user block; other errors only remove the record.
     */
    public class FtsSendStatusCallback implements HwMtsManager.SendStatusCallback {
        private FtsSendStatusCallback() {
        }

        @Override // com.huawei.caas.messages.engine.mts.HwMtsManager.SendStatusCallback
        public void onFileProcessStatusChange(StatusInfo info) {
            if (info != null) {
                MessageData msgData = info.getMsgData();
                FileStatus fileStatus = info.getFileStatus();
                if (msgData != null && fileStatus != null && FileStatus.isFileTransStateSendError(fileStatus)) {
                    long id = msgData.getId();
                    HwFtsHandler.this.post(() -> {
                        HwFtsTaskRecords.getInstance().removeRecord(id);
                        if (fileStatus == FileStatus.STATUS_MTS_FILE_BLOCK) {
                            HwMessageData data = MtsDataManager.getInstance().getFtsMessageData(id);
                            HwFtsHandler.this.updateTransferStatus(data, 1024);
                        } else if (fileStatus == FileStatus.STATUS_MTS_USER_BLOCK) {
                            HwMessageData data2 = MtsDataManager.getInstance().getFtsMessageData(id);
                            HwFtsHandler.this.updateTransferStatus(data2, 1025);
                        }
                    });
                }
            }
        }

        @Override // com.huawei.caas.messages.engine.mts.HwMtsManager.SendStatusCallback
        public void onUploadProgress(ProgressInfo info) {
        }
    }

    /**
     * The ack repeats the peer's choice and sequence with the ack flag set. No timeout is armed
     * for it and no target id is set.
     */
    private void sendUcAckInternal(int choice, int fileId, HwMessageData msgData, int choiceSeq) {
        UserChoiceEntity body = new UserChoiceEntity();
        body.setSeq(choiceSeq);
        body.setAck(true);
        body.setTimeStamp(HwMsgManager.getServerCurrentTime());
        String text = GsonUtils.parseJsonString(body);
        Log.i(TAG, "sendAckInternal: user choice" + choice + " with seq " + choiceSeq);
        HwMsgManager.sendUserChoice(choice, fileId, text, msgData);
    }

    /**
     * Receives the sequence and choice that were registered in UserChoiceHandler.
     */
    public interface IUserChoiceCallback {
        void onMsgAckReceived(int choiceSeq, int userChoice);

        void onMsgTimeOut(int choiceSeq, int userChoice);
    }
}
