/*
 * Keeps received IM messages in arrival order by letting only one queued message at a time await
 * completion. addMessageInSequence either hands a message straight to the listeners registered for
 * its service type or appends it to a bounded queue and to a map from sequence number to
 * UspMessage. triggerToKeepInSequence then delivers the queue head, starts a timeout and, unless
 * an ack is expected, finishes the message at once. msgInsertedFinish, or the timeout, reports the
 * sequence through HiImCallback, pops the head and triggers the next message. The queue, the
 * sequence map and the listener map are static and shared by every instance, while the free,
 * pending and enabled flags and the timer belong to each instance.
 */
package com.huawei.caas.messages.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.WakeLocker;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.SendAckNotifyEntity;
import com.huawei.caas.messages.aidl.msn.common.HwMsnUtils;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupInfoField;
import com.huawei.caas.messages.aidl.msn.common.NotifyUpdateGroupEntity;
import com.huawei.caas.messages.aidl.story.model.NotifyStoryEntity;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiImSend;
import com.huawei.usp.UspMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class HiImMessageController {
    private static final String ACQUIRE_TAG = "caaskit:wake_lock:im_msg";

    /**
     * Overflow threshold checked in addMessageInSequence. Keeping it below MAX_QUEUE_SIZE leaves
     * room for the offer that follows a passing check.
     */
    private static final int BOUND_QUEUE_SIZE = 9900;

    private static final int CAAS_SERVICETYPE_DEFAULT_VALUE = 0;

    private static final boolean DEBUG = false;

    /**
     * Shared by all instances. handleSyncingMsg acquires it with a 5000 timeout, and only when the
     * wake-lock permission is granted.
     */
    private static final WakeLocker DEFAULT_WAKE_LOCK = new WakeLocker(1, ACQUIRE_TAG);

    private static final int MAX_QUEUE_SIZE = 10000;

    private static final String TAG = "HiImMessageController";

    /**
     * An entry is added for each queued message and removed by msgInsertedFinish, by the timeout
     * or by a reset. Its presence also makes addMessageInSequence reject a duplicate sequence.
     */
    private static ConcurrentHashMap<Long, UspMessage> sSequenceOnProcessMap = new ConcurrentHashMap<>();

    /**
     * Listener lists keyed by service type. setOnMessageReceivedListener replaces a list with an
     * enlarged copy instead of changing it, so onReceiveMsg can iterate a list it has fetched
     * without holding the map's lock.
     */
    private static Map<Integer, ArrayList<HiImApi.OnNewMessageReceivedListener>> sOnMessageReceivedListenerMap =
            Collections.synchronizedMap(new HashMap<>());

    /**
     * FIFO of messages waiting for ordered delivery. The head is the message currently delivered
     * and awaiting completion; it is peeked rather than polled, so it stays in place until
     * popMsgFromQueue removes it.
     */
    private static ArrayBlockingQueue<Bundle> queue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);

    /**
     * Set to 5 by setOnMessageReceivedListener for certain service types.
     * setOnMessageReceivedServiceType may write 4 only while this is still 0, so it never replaces
     * a 5 setting.
     */
    private int mCaasServiceType;

    private Context mContext;

    /**
     * At most one timeout is outstanding per instance: startMsgReceiveTimer keeps an existing
     * task. Both timer fields are cleared by the stop methods or by the task itself when it fires.
     */
    private TimerTask mMsgReceiveTimerTask;

    private Timer mMsgTimer;

    private final int periodTime;

    private final int defaultBuilderSize;

    /**
     * decide which msg in queue to be processed.
     */
    private AtomicBoolean mIsFree = new AtomicBoolean(true);

    /**
     * set when the queue is full, pending new msg sync until the queue has been drained.
     */
    private AtomicBoolean mIsPending = new AtomicBoolean(false);

    /**
     * false after the controller has been reset, stops all receiving
     */
    private AtomicBoolean mShouldBeginAllReceive = new AtomicBoolean(true);

    public HiImMessageController(Context context) {
        periodTime = 1440000;
        defaultBuilderSize = 96;
        mContext = context;
    }

    /**
     * Builds read-receipt parameters by reversing the direction of the received message. The
     * sender is its 'to' id and the recipient its 'from' id. The caller account is the local one
     * (decrypted stored account id and stored phone number), and the callee is the message's
     * caller account and phone. A missing sequence defaults to -1, option and content types
     * default to 1, and the multi-device flag defaults to 0.
     */
    private MessageParams buildSendReadMsgParams(Bundle bundle) {
        HwLogUtil.i(TAG, "buildSendReadMsgParams");
        MessageParams messageParams = new MessageParams();
        messageParams.setRecipientDevType(bundle.getInt("message_to_device_type"));
        messageParams.setSenderDevType(bundle.getInt("message_from_device_type"));
        messageParams.setMultiDeviceFlag(bundle.getInt("message_is_multi_device", 0));
        messageParams.setMsgSeq(bundle.getLong("message_seq", -1));
        messageParams.setMsgServiceType(bundle.getInt("message_service_type"));
        messageParams.setMsgOptionType(bundle.getInt("message_operation_ype", 1));
        messageParams.setMsgContentType(bundle.getInt("message_content_type", 1));
        messageParams.setGlobalMsgId(bundle.getString("global_message_id"));
        messageParams.setSender(bundle.getString("message_to_com_id"));
        messageParams.setRecipient(bundle.getString("message_from_com_id"));

        AccountInfo callerAccountInfo = new AccountInfo();
        callerAccountInfo.setAccountId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(mContext)));
        String phoneNum = SharedPreferencesUtils.getPhoneNumber(mContext);
        callerAccountInfo.setPhoneNumber(phoneNum);
        messageParams.setCallerAccountInfo(callerAccountInfo);
        messageParams.setSenderPhoneNumber(phoneNum);

        AccountInfo calleeAccountInfo = new AccountInfo();
        calleeAccountInfo.setAccountId(bundle.getString("message_caller_account_id"));
        String callerPhoneNumber = bundle.getString("message_caller_phone_number");
        calleeAccountInfo.setPhoneNumber(callerPhoneNumber);
        messageParams.setCalleeAccountInfo(calleeAccountInfo);
        messageParams.setRecipientPhoneNumber(callerPhoneNumber);
        return messageParams;
    }

    /**
     * Returns true as soon as any non-null field has the key groupName or groupTags. Otherwise the
     * result reflects only the last non-null field: true when its key is groupAnnouncement.
     * Example: keys [groupAnnouncement, x] give false, [x, groupAnnouncement] give true, and a
     * null entity or field list gives false.
     */
    private boolean checkInfoChangeMessage(String msg) {
        boolean result = false;
        NotifyUpdateGroupEntity updateGroupEntity = GsonUtils.parseObject(msg, NotifyUpdateGroupEntity.class);
        if (updateGroupEntity != null) {
            List<NotifyGroupInfoField> updateField = updateGroupEntity.getGroupInfoField();
            HwLogUtil.d(TAG, " storeNotifyMessageAndNotify GRP_INFO_CHANGE updateField :" + updateField);
            if (updateField != null) {
                for (NotifyGroupInfoField notifyGroupInfoField : updateField) {
                    if (notifyGroupInfoField == null) {
                        continue;
                    }
                    String infoType = notifyGroupInfoField.getKey();
                    if (TextUtils.equals(infoType, "groupName") || TextUtils.equals(infoType, "groupTags")) {
                        return true;
                    }
                    result = TextUtils.equals(infoType, "groupAnnouncement");
                }
            }
        }
        return result;
    }

    /**
     * Called when the queue has drained. If an overflow had stopped syncing, it restarts syncing
     * through HiImManager and clears the pending flag, after which addMessageInSequence accepts
     * messages again.
     */
    private void checkNeedReleasePendingState() {
        HwLogUtil.d(TAG, "checkNeedReleasePendingState isPending " + mIsPending);
        if (mIsPending.get()) {
            HiImManager.get().syncNewMessage();
            mIsPending.getAndSet(false);
        }
    }

    /**
     * Consumes a service-type 9 message whose parsed event type is MSG_SAVE_ACK. It reports the
     * send status with the message time, stops resending that global message id, and marks the
     * message read using parameters built from it. Returning true makes onReceiveMsg skip the
     * listeners; any other message, or content that fails to parse, returns false.
     */
    private boolean handleSysNotifyAck(int serviceType, Bundle message) {
        if (serviceType == 9) {
            SendAckNotifyEntity sendAckmessage = GsonUtils.parseObject(message.getString("message_content"),
                    SendAckNotifyEntity.class);
            if (sendAckmessage == null) {
                HwLogUtil.i(TAG, "handleSysNotifyAck sendAckmessage is null no need to handle");
                return false;
            }
            String eventType = sendAckmessage.getEventType();
            if (TextUtils.equals(eventType, "MSG_SAVE_ACK")) {
                long sendTime = message.getLong("message_time");
                String globalMsgId = sendAckmessage.getGlobalMsgId();
                HiImCallback.getInstance(mContext).reportSendStatusByNotifyAck(globalMsgId, sendTime);
                stopSending(globalMsgId);
                MessageParams params = buildSendReadMsgParams(message);
                HiImManager.get().setMessageRead(0L, params.getRecipient(), params);
                HwLogUtil.i(TAG, "handleReceiveSendAck globalMsgId " + globalMsgId + " eventType " + eventType,
                        true);
                return true;
            }
        }
        return false;
    }

    /**
     * Service types 4, 5, 7, 8, 9, 11 and 13 select the configuration value 5 in
     * setOnMessageReceivedListener. A null argument fails on unboxing.
     */
    private boolean isMeeTimeServiceType(Integer serviceType) {
        return serviceType == 4 || serviceType == 5 || serviceType == 7 || serviceType == 8 || serviceType == 9 || serviceType == 11 || serviceType == 13;
    }

    /**
     * True only for STORY_PUBLISH or STORY_DELETE events. A null bundle, unparsable content or an
     * empty event type gives false.
     */
    private boolean isNotifyStoryToApp(Bundle bundleMsg) {
        if (bundleMsg == null) {
            HwLogUtil.e(TAG, "isNotifyStoryToApp bundleMsg is null");
            return false;
        }
        NotifyStoryEntity notifyStoryEntity = GsonUtils.parseObject(bundleMsg.getString("message_content"), NotifyStoryEntity.class);
        if (notifyStoryEntity == null) {
            HwLogUtil.e(TAG, "isNotifyStoryToApp notifyStoryEntity is null");
            return false;
        }
        String eventType = notifyStoryEntity.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            HwLogUtil.e(TAG, "isNotifyStoryToApp eventType is null");
            return false;
        }
        HwLogUtil.i(TAG, "isNotifyStoryToApp eventType is " + eventType);
        if (eventType.equals("STORY_PUBLISH") || eventType.equals("STORY_DELETE")) {
            return true;
        }
        HwLogUtil.e(TAG, "story event type is invalid");
        return false;
    }

    /**
     * Decides whether a group notification counts as awaiting an ack in shouldWaitAck. Membership,
     * dismiss and owner-change events always do, info changes defer to checkInfoChangeMessage and
     * invites to HwMsnUtils. All other events, and unparsable content, do not.
     */
    private boolean isSystemNotifyMsnInsertToDb(Bundle bundleMsg) {
        if (bundleMsg == null) {
            HwLogUtil.e(TAG, "isSystemNotifyMsnInsertToDb bundleMsg is null");
            return false;
        }
        String message = bundleMsg.getString("message_content");
        NotifyGroupEntity groupIdmessage = GsonUtils.parseObject(message, NotifyGroupEntity.class);
        if (groupIdmessage == null) {
            HwLogUtil.e(TAG, "isSystemNotifyUserInsertToDb groupIdmessage is null");
            return false;
        }
        String eventType = groupIdmessage.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            HwLogUtil.e(TAG, "isSystemNotifyUserInsertToDb eventType is null");
            return false;
        }
        HwLogUtil.i(TAG, "isSystemNotifyMsnInsertToDb eventType is " + eventType);
        switch (eventType) {
            case "GRP_USER_QUIT":
            case "GRP_USER_ADD":
            case "GRP_USER_CREATE":
            case "GRP_DISMISS":
            case "GRP_OWNER_CHANGE":
            case "GRP_USER_DELETE":
                return true;
            case "GRP_INFO_CHANGE":
                return checkInfoChangeMessage(message);
            case "GRP_USER_INVITE":
                return HwMsnUtils.isInviteTypeNeedInsertToDb(message);
            default:
                HwLogUtil.d(TAG, "isSystemNotifyMsnInsertToDb false eventType : " + eventType);
                return false;
        }
    }

    /**
     * True only for PHONE_NUMBER_ANSWER and PHONE_NUMBER_INVITE events. A null bundle, unparsable
     * content or an empty event type gives false.
     */
    private boolean isSystemNotifyUserInsertToDb(Bundle bundleMsg) {
        if (bundleMsg == null) {
            HwLogUtil.e(TAG, "isSystemNotifyUserInsertToDb bundleMsg is null");
            return false;
        }
        NotifyPhoneNumberReq notifyInfo = GsonUtils.parseObject(bundleMsg.getString("message_content"), NotifyPhoneNumberReq.class);
        if (notifyInfo == null) {
            HwLogUtil.e(TAG, "isSystemNotifyUserInsertToDb notifyInfo is null");
            return false;
        }
        String eventType = notifyInfo.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            HwLogUtil.e(TAG, "isSystemNotifyUserInsertToDb eventType is null");
            return false;
        }
        HwLogUtil.i(TAG, "isSystemNotifyUserInsertToDb event type is " + eventType);
        if (eventType.equals("PHONE_NUMBER_ANSWER") || eventType.equals("PHONE_NUMBER_INVITE")) {
            return true;
        }
        HwLogUtil.e(TAG, "user event type is invalid");
        return false;
    }

    /**
     * A missing sequence reads as -1, and 0 is also rejected, so such messages skip the queue and
     * go straight to the listeners.
     */
    private boolean isValidSeqId(long msgSeq) {
        return msgSeq > 0;
    }

    /**
     * Delivers a message to every listener registered for its service type, passing the 'from' id
     * as sender. With no list registered, the message is finished at once through
     * msgInsertedFinish, so the queue does not wait for the timeout on it. A handled save-ack
     * skips the listeners without finishing the message here.
     */
    private void onReceiveMsg(Bundle msg) {
        long msgSeq = msg.getLong("message_seq", -1);
        int contentType = msg.getInt("message_content_type");
        int serviceType = msg.getInt("message_service_type");
        HwLogUtil.d(TAG, "onReceiveMsg msgSeq " + msgSeq + " contentType " + contentType + " serviceType: " + serviceType);

        ArrayList<HiImApi.OnNewMessageReceivedListener> msgReiceivedListenerList =
                sOnMessageReceivedListenerMap.get(serviceType);
        if (msgReiceivedListenerList == null) {
            HwLogUtil.e(TAG, "onReceiveMsg msgReiceivedListenerList is null " + msgSeq);
            msgInsertedFinish(msgSeq);
            return;
        }
        HwLogUtil.d(TAG, "msgReiceivedListenerList size: " + msgReiceivedListenerList.size());
        if (handleSysNotifyAck(serviceType, msg)) {
            return;
        }
        Iterator<HiImApi.OnNewMessageReceivedListener> it = msgReiceivedListenerList.iterator();
        while (it.hasNext()) {
            HiImApi.OnNewMessageReceivedListener listener = it.next();
            String sender = msg.getString("message_from_com_id");
            if (listener != null) {
                listener.onMessageReceived(sender, msg);
            }
        }
    }

    /**
     * Removes the queue head on the assumption that it is the message just finished. A sequence
     * mismatch is only logged, and the head is removed anyway; an empty queue leaves nothing to
     * do.
     */
    private void popMsgFromQueue(long msgSequence) {
        long finishedmsgSeqInQue;
        Bundle finishedMsg = queue.poll();
        if (finishedMsg == null) {
            HwLogUtil.e(TAG, "popMsgFromQueue input params is null");
            return;
        }
        finishedmsgSeqInQue = finishedMsg.getLong("message_seq", -1);
        HwLogUtil.d(TAG, "popMsgFromQueue remove finished msgseq " + finishedmsgSeqInQue);
        if (msgSequence != finishedmsgSeqInQue) {
            HwLogUtil.e(TAG, "popMsgFromQueue error msgSequence " + msgSequence + " finishedmsgSeqInQue " + finishedmsgSeqInQue);
        }
    }

    private void printListenerHashMap() {
    }

    /**
     * Only messages with a positive sequence and an option type other than 8, 9 or 12 are queued
     * for ordered delivery. addMessageInSequence delivers all others immediately, without waiting.
     */
    private boolean shouldAddInQueue(Bundle msg) {
        long msgSeq = msg.getLong("message_seq", -1);
        int msgOptType = msg.getInt("message_operation_ype");
        int serviceType = msg.getInt("message_service_type");
        int contentType = msg.getInt("message_content_type");
        StringBuilder builder = new StringBuilder(96);
        builder.append("shouldAddInQueue msgSeq ").append(msgSeq).append(" msgOptType ").append(msgOptType).append(" serviceType ").append(serviceType).append(" contentType ").append(contentType);
        HwLogUtil.d(TAG, builder.toString());
        boolean shouldAddInQueue = isValidSeqId(msgSeq) && msgOptType != 8 && msgOptType != 9 && msgOptType != 12;
        HwLogUtil.d(TAG, "shouldAddInQueue msgSeq " + msgSeq + " shouldAddInQueue " + shouldAddInQueue);
        return shouldAddInQueue;
    }

    /**
     * Decides whether triggerToKeepInSequence must wait for msgInsertedFinish to be called from
     * elsewhere. Only option types 1-6, 14, 15 and 19 can wait. Service types 5, 7, 8 and 11 then
     * always wait, and type 9 waits only for notifications accepted by the three checks. Example:
     * option 2 on service 11 waits, while option 2 on service 4 is finished at once.
     */
    private boolean shouldWaitAck(Bundle msg) {
        long msgSeq = msg.getLong("message_seq", -1);
        int serviceType = msg.getInt("message_service_type");
        int msgOptType = msg.getInt("message_operation_ype");
        int contentType = msg.getInt("message_content_type");
        StringBuilder builder = new StringBuilder(96);
        builder.append("shouldWaitAck msgSeq ").append(msgSeq).append(" msgOptType ").append(msgOptType).append(" serviceType ").append(serviceType).append(" contentType ").append(contentType);
        HwLogUtil.d(TAG, builder.toString());
        switch (msgOptType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 14:
            case 15:
            case 19:
                if (serviceType == 5 || serviceType == 11 || serviceType == 7 || serviceType == 8) {
                    return true;
                }
                if (serviceType == 9) {
                    return isSystemNotifyMsnInsertToDb(msg) || isSystemNotifyUserInsertToDb(msg) ||
                            isNotifyStoryToApp(msg);
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Schedules a one-shot timeout on a fresh Timer, so a message whose ack never arrives cannot
     * block the queue. triggerToKeepInSequence passes 1440000 ms, which is 24 minutes. If a task
     * already exists, nothing is scheduled.
     */
    private synchronized void startMsgReceiveTimer(final long msgSequence, int time, final UspMessage uspMsg) {
        HwLogUtil.d(TAG, "startMsgReceiveTimer msgSequence " + msgSequence + " start waiting " + time);
        if (mMsgReceiveTimerTask != null) {
            HwLogUtil.e(TAG, "mMsgReceiveTimerTask is null return");
            return;
        }
        this.mMsgReceiveTimerTask = new TimerTask() {
            @Override
            public void run() {
                HwLogUtil.i(TAG, "startMsgReceiveTimer timeout happends!! msgSequence is " + msgSequence, true);
                // Clears the fields under the instance lock shared with the start and stop
                // methods, so a later startMsgReceiveTimer can schedule again.
                synchronized (HiImMessageController.this) {
                    mMsgReceiveTimerTask = null;
                    mMsgTimer = null;
                }
                // Continues only if the sequence is still mapped; if msgInsertedFinish has already
                // removed it, the timeout does nothing more. Otherwise it reports the UspMessage
                // captured at scheduling, drops the queue head and moves on to the next message.
                UspMessage curUspMsg = sSequenceOnProcessMap.remove(msgSequence);
                if (curUspMsg != null) {
                    mIsFree.getAndSet(false);
                    HiImCallback.getInstance(mContext).handleMsgSeq(uspMsg);
                    popMsgFromQueue(msgSequence);
                    HwLogUtil.d(TAG, "addMessageInSequence is free trigger after timeout " + msgSequence);
                    triggerToKeepInSequence();
                }
            }
        };
        this.mMsgTimer = new Timer();
        this.mMsgTimer.schedule(mMsgReceiveTimerTask, time);
    }

    /**
     * Cancels both the Timer thread and the task. It holds the instance lock, as
     * startMsgReceiveTimer and resetMessageController do.
     */
    private synchronized void stopMsgReceiveTimer(long msgSequence) {
        HwLogUtil.d(TAG, "stopMsgReceiveTimer for msgSequence " + msgSequence);
        stopMsgTimer();
        stopReceiveTimer();
    }

    private void stopMsgTimer() {
        HwLogUtil.d(TAG, "stopMsgTimer");
        if (this.mMsgTimer == null) {
            HwLogUtil.e(TAG, "stopMsgTimer mMsgTimer is null");
            return;
        }
        this.mMsgTimer.cancel();
        this.mMsgTimer = null;
    }

    private void stopReceiveTimer() {
        HwLogUtil.d(TAG, "stopReceiveTimer");
        if (this.mMsgReceiveTimerTask == null) {
            HwLogUtil.e(TAG, "stopReceiveTimer mMsgReceiveTimerTask is null");
            return;
        }
        this.mMsgReceiveTimerTask.cancel();
        this.mMsgReceiveTimerTask = null;
    }

    /**
     * Asks the USP layer to stop sending the message with this global id; handleSysNotifyAck calls
     * it once a MSG_SAVE_ACK has arrived.
     */
    private void stopSending(String globalMsgId) {
        HwLogUtil.d(TAG, "stopSending globalMsgId " + globalMsgId);
        UspHiImSend.stopSendingTargetMsg(globalMsgId);
    }

    /**
     * Entry point for each received message; nothing is done while pending after an overflow, or
     * after resetMessageController until enbaleMessageController runs. Example: seq 10 (option 1,
     * service 5) arrives at an empty queue. It is queued and mapped, mIsFree flips from true to
     * false, and triggerToKeepInSequence delivers it and waits. Seq 11 then only joins the queue
     * until msgInsertedFinish(10) pops 10 and triggers 11.
     */
    public void addMessageInSequence(Bundle msg, UspMessage uspMsg) {
        HwLogUtil.d(TAG, "addMessageInSequence");
        if (msg == null || uspMsg == null) {
            HwLogUtil.e(TAG, "addMessageInSequence input params is null");
            return;
        }
        if (mIsPending.get()) {
            HwLogUtil.e(TAG, "addMessageInSequence is pending ignore");
        } else if (!mShouldBeginAllReceive.get()) {
            HwLogUtil.e(TAG, "addMessageInSequence all receive has been stopped");
        } else {
            long msgSeq = msg.getLong("message_seq", -1);
            int msgOptType = msg.getInt("message_operation_ype");
            int serviceType = msg.getInt("message_service_type");
            HwLogUtil.i(TAG, "addMessageInSequence isFree " + this.mIsFree + " msgSeq " + msgSeq + " msgOptType " + msgOptType + " serviceType " + serviceType, true);
            // At 9900 queued messages, syncing is stopped and the controller goes pending. This
            // message is dropped rather than queued, and checkNeedReleasePendingState restarts
            // syncing once the queue drains.
            if (queue.size() >= BOUND_QUEUE_SIZE) {
                HwLogUtil.i(TAG, "addMessageInSequence fail!!! msgSeq " + msgSeq + " isPending " + mIsPending.get(), true);
                HiImManager.get().stopAllMsgSync();
                mIsPending.getAndSet(true);
            } else if (sSequenceOnProcessMap.get(msgSeq) != null) {
                HwLogUtil.e(TAG, "addMessageInSequence fail!!! msgSeq " + msgSeq + " has been add in queue");
            } else if (shouldAddInQueue(msg)) {
                queue.offer(msg);
                HwLogUtil.i(TAG, "addMessageInSequence offer queue time " + System.currentTimeMillis() + " msgSeq " + msgSeq, true);
                sSequenceOnProcessMap.put(msgSeq, uspMsg);
                // compareAndSet lets only the caller that finds the controller idle start
                // delivery. While a head is in flight, new messages just wait in the queue.
                if (this.mIsFree.compareAndSet(true, false)) {
                    HwLogUtil.d(TAG, "addMessageInSequence is free trigger after insert " + msgSeq);
                    triggerToKeepInSequence();
                }
            } else {
                HwLogUtil.i(TAG, "addMessageInSequence no need to keep in queue " + msgSeq, true);
                onReceiveMsg(msg);
            }
        }
    }

    /**
     * Re-enables receiving after resetMessageController and clears the pending flag. The queue and
     * map are left as they are.
     */
    public void enbaleMessageController() {
        this.mShouldBeginAllReceive.getAndSet(true);
        this.mIsFree.getAndSet(true);
        this.mIsPending.getAndSet(false);
    }

    /**
     * A checkSelfPermission result of 0 is PERMISSION_GRANTED; without it, no wake lock is taken.
     */
    public void handleSyncingMsg() {
        HwLogUtil.i(TAG, "handleSyncingMsg");
        if (mContext.checkSelfPermission("android.permission.WAKE_LOCK") == 0) {
            DEFAULT_WAKE_LOCK.acquire(mContext, 5000);
        } else {
            HwLogUtil.i(TAG, "handleSyncingMsg no WAKE_LOCK Permission");
        }
    }

    /**
     * Completes the message with this sequence. It removes the message from the map, reports it
     * through HiImCallback, marks the controller free and cancels the timeout, then pops the head
     * and triggers the next message if any remain. A sequence not in the map (already finished,
     * timed out or never queued) is only logged, as is any call while receiving is disabled.
     */
    public void msgInsertedFinish(long msgSequence) {
        HwLogUtil.i(TAG, "msgInsertedFinish msgSequence " + msgSequence, true);
        if (!this.mShouldBeginAllReceive.get()) {
            HwLogUtil.i(TAG, "msgInsertedFinish receive has been stopped" + msgSequence);
        } else if (sSequenceOnProcessMap.get(msgSequence) != null) {
            // The second lookup covers a concurrent removal, for example by the timeout, between
            // the check and the remove.
            UspMessage uspMessage = sSequenceOnProcessMap.remove(msgSequence);
            if (uspMessage == null) {
                return;
            }
            HiImCallback.getInstance(mContext).handleMsgSeq(uspMessage);
            this.mIsFree.getAndSet(true);
            stopMsgReceiveTimer(msgSequence);
            if (!queue.isEmpty() && this.mIsFree.get()) {
                popMsgFromQueue(msgSequence);
                HwLogUtil.d(TAG, "msgInsertedFinish trigger after pop " + msgSequence);
                triggerToKeepInSequence();
            }
        } else {
            HwLogUtil.i(TAG, "msgInsertedFinish msgSequence map get null " + msgSequence, true);
        }
    }

    /**
     * The queue, the sequence map and the pending timer are cleared; with receiving disabled,
     * later finish and trigger calls return early.
     */
    public void resetMessageController() {
        // Holds the same lock as the timer methods, so a firing timeout's field clearing cannot
        // interleave with the reset. Clearing the static queue and map affects every instance.
        synchronized (this) {
            queue.clear();
            sSequenceOnProcessMap.clear();
            stopMsgTimer();
            stopReceiveTimer();
            this.mIsFree.getAndSet(true);
            this.mIsPending.getAndSet(false);
            this.mShouldBeginAllReceive.getAndSet(false);
        }
    }

    /**
     * Copy-on-write registration: a new list with the listener appended replaces the old one, so a
     * list already being iterated in onReceiveMsg is never modified. Adding the same listener
     * twice makes it receive each message twice. For service types 4, 5, 7, 8, 9, 11 and 13 it
     * also records 5 and writes that value to UspCfg.
     */
    public void setOnMessageReceivedListener(Integer serviceType, HiImApi.OnNewMessageReceivedListener listener) {
        ArrayList<HiImApi.OnNewMessageReceivedListener> listenerList = sOnMessageReceivedListenerMap.get(serviceType);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        } else {
            listenerList = new ArrayList<>(listenerList);
        }
        printListenerHashMap();
        listenerList.add(listener);
        sOnMessageReceivedListenerMap.put(serviceType, listenerList);
        if (isMeeTimeServiceType(serviceType)) {
            this.mCaasServiceType = 5;
            UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 20, 4, 5);
        }
        HwLogUtil.i(TAG, "setOnMessageReceivedListener, serviceType:" + serviceType + ", listener: " + listener, true);
        printListenerHashMap();
    }

    /**
     * Writes 4 only when mCaasServiceType is still 0 and the requested type is 4. serviceType must
     * be non-null.
     */
    public void setOnMessageReceivedServiceType(Integer serviceType) {
        if (this.mCaasServiceType == 0 && serviceType.intValue() == 4) {
            UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 20, 4, 4);
        }
    }

    /**
     * Delivers the queue head without removing it. It marks the controller busy, starts the
     * timeout with the head's UspMessage and notifies the listeners. When shouldWaitAck says no
     * ack is expected, it completes the message at once through msgInsertedFinish, which pops it
     * and recurses to the next head. With an empty queue, it releases a pending overflow and marks
     * the controller free.
     */
    public void triggerToKeepInSequence() {
        HwLogUtil.d(TAG, "triggerToKeepInSequence");
        if (!this.mShouldBeginAllReceive.get()) {
            HwLogUtil.d(TAG, "all receive has been stopped");
            return;
        }
        this.mIsFree.getAndSet(false);
        if (!queue.isEmpty()) {
            Bundle bundle = queue.peek();
            // Covers the window in which another thread empties the queue between isEmpty and
            // peek.
            if (bundle == null) {
                HwLogUtil.d(TAG, "triggerToKeepInSequence bundle is null");
                this.mIsFree.getAndSet(true);
                return;
            }
            long msgSeq = bundle.getLong("message_seq", -1);
            UspMessage uspMessage = sSequenceOnProcessMap.get(msgSeq);
            HwLogUtil.i(TAG, "triggerToKeepInSequence put sequence msgSeq " + msgSeq, true);
            // Started before delivery, so a finish that happens during delivery cancels it. A task
            // left running would make startMsgReceiveTimer skip the next message's timeout.
            startMsgReceiveTimer(msgSeq, 1440000, uspMessage);
            onReceiveMsg(bundle);
            // When the no-listener path in onReceiveMsg has already finished this sequence, this
            // second msgInsertedFinish finds no map entry and only logs.
            if (!shouldWaitAck(bundle)) {
                HwLogUtil.i(TAG, "addMessageInSequence msg in queue no need to wait ACK " + msgSeq, true);
                msgInsertedFinish(msgSeq);
            }
        } else {
            checkNeedReleasePendingState();
            this.mIsFree.getAndSet(true);
            HwLogUtil.d(TAG, "triggerToKeepInSequence queue is null");
        }
    }
}
