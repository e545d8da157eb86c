/*
 * Routes incoming RCS message bundles to listeners registered per service type, keeping chat
 * messages in arrival order. addMessageInSequence either hands a bundle straight to listeners or
 * queues it and records its UspMessage by sequence. triggerToKeepInSequence then releases one
 * queued bundle at a time and starts a 21-second timer. The next bundle is released only after
 * msgInsertedFinish acknowledges that sequence or the timer fires, and whichever removes the
 * sequence from the map first passes the UspMessage to HiRcsCallback.handleMsgSeq. The queue,
 * sequence map and listener map are static and shared by every instance, while the isFree flag and
 * timers belong to each instance.
 */
package com.huawei.caas.messages.rcsim;

import android.content.Context;
import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class HiRcsMessageController {
    private static final String TAG = HiRcsMessageController.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Maps each sequence to its UspMessage for ordered messages not yet acknowledged or timed out.
     * Removing an entry is the single point that decides who handles it, and a repeated sequence
     * overwrites the earlier entry.
     */
    private static ConcurrentHashMap<Long, UspMessage> sSequenceOnProcessMap = new ConcurrentHashMap<>();

    /**
     * Maps each service type to its listener list. Lists are replaced rather than changed in
     * place, so onReceiveMsg can iterate one while another thread registers.
     */
    private static Map<Integer, ArrayList<HiRcsImApi.OnNewMessageReceivedListener>>
            sOnMessageReceivedListenerMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Bundles waiting for ordered delivery, taken first in, first out.
     */
    private static ConcurrentLinkedQueue<Bundle> queue = new ConcurrentLinkedQueue<>();

    /**
     * Stays zero until the first RCS listener registers, then holds the single-chat code.
     */
    private int mCaasServiceType;

    /**
     * Milliseconds to wait for an insert acknowledgment before moving on: 21000 ms is 21 seconds.
     */
    private final int periodTime = 21000;
    /**
     * True when no ordered message is awaiting acknowledgment; compareAndSet(true, false) lets
     * exactly one caller start the next delivery.
     */
    private AtomicBoolean isFree = new AtomicBoolean(true);
    /**
     * At most one task and one Timer are current, because starting a new wait cancels the old
     * Timer first.
     */
    private TimerTask mMsgReceiveTimerTask;

    private Timer mMsgTimer;

    private Context mContext;

    public HiRcsMessageController(Context context) {
        mContext = context;
    }

    /**
     * If insert msg to table success, notify the slot
     *
     * @param msgSequence the sequence of msg
     */
    public void msgInsertedFinish(long msgSequence) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "msgInsertedFinish msgSequence: %d",
                msgSequence));

        // Removing the entry first means a late acknowledgment after the timeout, or a second one
        // for the same sequence, finds nothing and does nothing.
        UspMessage uspMsg = sSequenceOnProcessMap.remove(msgSequence);
        if (uspMsg != null) {
            // Cancels whatever timer is current; the sequence is not checked against the timed
            // message.
            stopMsgReceiveTimer(msgSequence);

            HiRcsCallback.getInstance(mContext).handleMsgSeq(uspMsg);

            // The slot is marked free before it is claimed again, so when bundles are queued only
            // one thread wins the compareAndSet and starts the next delivery.
            isFree.getAndSet(true);
            if (!queue.isEmpty() && isFree.compareAndSet(true, false)) {
                triggerToKeepInSequence();
            }
        }
    }

    /**
     * Called by application service to register OnMessageReceived Listener for specified service
     * type
     *
     * @param serviceType message service type
     * @param listener    listener implemented by application service
     */
    public void setOnMessageReceivedListener(
            Integer serviceType, HiRcsImApi.OnNewMessageReceivedListener listener) {
        ArrayList<HiRcsImApi.OnNewMessageReceivedListener> listeners =
                sOnMessageReceivedListenerMap.get(serviceType);

        if (listeners == null) {
            listeners = new ArrayList<>();
        } else {
            // Copies the existing list instead of adding to it, so a reader iterating the old list
            // is undisturbed. Registering the same listener twice adds it twice, and it is then
            // notified twice.
            listeners = new ArrayList<>(listeners);
        }
        printListenerHashMap();
        listeners.add(listener);
        sOnMessageReceivedListenerMap.put(serviceType, listeners);
        // Runs only on the first RCS registration: any of the six RCS types stores the single-chat
        // code and writes it to the sync config, and later registrations change nothing. A null
        // serviceType reaching isRcsServiceType throws NullPointerException on unboxing.
        if (mCaasServiceType == 0 && isRcsServiceType(serviceType)) {
            mCaasServiceType = HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT;
            UspCfg.setUint(
                    HwCaasEngine.getInitialInstanceId(),
                    HiRcsConstants.USPCFG_JUCFG_HIRCSSYNC,
                    4,
                    mCaasServiceType);
        }
        HwLogUtil.d(
                TAG,
                String.format(
                        Locale.ROOT,
                        "setOnMessageReceivedListener, serviceType: %d, listener: %s",
                        serviceType,
                        listener));
        printListenerHashMap();
    }

    /**
     * Queues the message to be delivered in order, or delivers it directly when no ordering is needed
     *
     * @param bundle  message bundle
     * @param uspMsg  usp message
     */
    public void addMessageInSequence(Bundle bundle, UspMessage uspMsg) {
        HwLogUtil.d(TAG, "addMessageInSequence");
        // Null input is logged and dropped, so no slot is taken.
        if (bundle == null || uspMsg == null) {
            HwLogUtil.e(TAG, "addMessageInSequence input params is null");
            return;
        }
        int msgServiceType = bundle.getInt(HiRcsConstants.KEY_MESSAGE_SERVICE_TYPE);
        int msgOptType = bundle.getInt(HiRcsConstants.KEY_MESSAGE_OP_TYPE);
        // A missing sequence reads as -1, so every such bundle shares key -1 in the sequence map.
        long msgSequence = bundle.getLong(HiRcsConstants.KEY_MESSAGE_SEQ, -1);
        // Example: service 181 with op type 1 is queued; service 184, or op type 8, takes the else
        // branch and reaches listeners at once, ahead of any queued messages.
        if (checkNeedToKeepSeq(msgSequence, msgServiceType, msgOptType)) {
            queue.offer(bundle);
            HwLogUtil.d(
                    TAG,
                    String.format(
                            Locale.ROOT,
                            "addMessageInSequence offer queue time: %d, msgSeq: %d",
                            System.currentTimeMillis(),
                            msgSequence));

            sSequenceOnProcessMap.put(msgSequence, uspMsg);
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "addMessageInSequence isFree: %b", isFree.get()));
            // Delivery starts here only if nothing is in flight; otherwise the bundle waits until
            // msgInsertedFinish or the timer frees the slot.
            if (isFree.compareAndSet(true, false)) {
                triggerToKeepInSequence();
            }
        } else {
            HwLogUtil.d(TAG, "addMessageInSequence not need to keep in sequence");
            onReceiveMsg(bundle);
        }
    }

    /**
     * Notifies the listeners registered for the message's service type
     *
     * @param bundle  message bundle
     */
    private void onReceiveMsg(Bundle bundle) {
        HwLogUtil.d(TAG, "onReceiveMsg");
        int msgServiceType = bundle.getInt(HiRcsConstants.KEY_MESSAGE_SERVICE_TYPE);
        ArrayList<HiRcsImApi.OnNewMessageReceivedListener> msgReiceivedListenerList =
                sOnMessageReceivedListenerMap.get(msgServiceType);
        // getInt yields 0 for a missing service type, which has no listeners, so the bundle is
        // logged and dropped. An ordered message still keeps the slot busy until acknowledgment or
        // timeout.
        if (msgReiceivedListenerList == null) {
            HwLogUtil.e(TAG, "msgReiceivedListenerList is null");
            return;
        }
        for (HiRcsImApi.OnNewMessageReceivedListener listener : msgReiceivedListenerList) {
            HwLogUtil.d(
                    TAG,
                    String.format(
                            Locale.ROOT,
                            "onReceiveMsg, serviceType: %d, notify listener: %s",
                            msgServiceType,
                            listener));
            // Each listener gets the sender id and the whole bundle on the calling thread, which
            // may be the timer thread.
            listener.onMessageReceived(bundle.getString(HiRcsConstants.KEY_MESSAGE_FROM_COM_ID),
                    bundle);
        }
    }

    /**
     * Takes the next queued message, starts its wait timer and delivers it
     */
    private void triggerToKeepInSequence() {
        HwLogUtil.d(TAG, "triggerToKeepInSequence");
        isFree.getAndSet(false);
        if (!queue.isEmpty()) {
            Bundle bundle = queue.poll();
            // Another thread may empty the queue between isEmpty and poll; poll then returns null
            // and the slot is released.
            if (bundle == null) {
                HwLogUtil.d(TAG, "triggerToKeepInSequence bundle is null");
                isFree.getAndSet(true);
                return;
            }
            long msgSequence = bundle.getLong(HiRcsConstants.KEY_MESSAGE_SEQ, -1);
            UspMessage uspMsg = sSequenceOnProcessMap.get(msgSequence);
            HwLogUtil.d(
                    TAG,
                    String.format(
                            Locale.ROOT,
                            "triggerToKeepInSequence put sequence msgSeq: %d ",
                            msgSequence));
            // The timer starts before listeners run, so the 21-second wait also covers the time
            // spent inside them.
            startMsgReceiveTimer(msgSequence, periodTime, uspMsg);

            onReceiveMsg(bundle);
        } else {
            // Nothing is left to deliver, so the slot is freed for the next addMessageInSequence.
            isFree.getAndSet(true);
            HwLogUtil.d(TAG, "triggerToKeepInSequence queue is null");
        }
    }

    /**
     * Need to keep sequence for specified type
     */
    private boolean checkNeedToKeepSeq(long msgSequence, int msgServiceType, int msgOptType) {
        HwLogUtil.d(
                TAG,
                String.format(
                        Locale.ROOT,
                        "checkNeedToKeepSeq msgSeq: %d, serviceType: %d, msgOptType: %d",
                        msgSequence,
                        msgServiceType,
                        msgOptType));
        // Ordering applies only when the service type is one of the four chat types and the op
        // type is 1 to 7; every other combination returns false.
        if (msgServiceType == HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_GROUP_CHAT
                || msgServiceType == HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT
                || msgServiceType == HiRcsConstants.MESSAGE_SERVICE_TYPE_RCSGW_SINGLE_CHAT
                || msgServiceType == HiRcsConstants.MESSAGE_SERVICE_TYPE_RCSGW_GROUP_CHAT) {
            switch (msgOptType) {
                case HiRcsConstants.MESSAGE_TYPE_NORMAL:
                case HiRcsConstants.MESSAGE_TYPE_DELIVERY:
                case HiRcsConstants.MESSAGE_TYPE_DISPLAY:
                case HiRcsConstants.MESSAGE_TYPE_REVOKE:
                case HiRcsConstants.MESSAGE_TYPE_BURN:
                case HiRcsConstants.MESSAGE_TYPE_ANONYMOUS:
                case HiRcsConstants.MESSAGE_TYPE_STEALTH:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    private boolean isRcsServiceType(Integer msgServiceType) {
        // Accepts all six RCS service types, unlike checkNeedToKeepSeq, which orders only four.
        switch (msgServiceType) {
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_GROUP_CHAT:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_BATCH_MSG:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_SYS_NOTIFY:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCSGW_SINGLE_CHAT:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCSGW_GROUP_CHAT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Start fix time to wait for msg receive
     *
     * @param msgSequence the sequence of msg
     * @param time        fix wait time
     * @param uspMsg      UspMessage instance
     */
    private void startMsgReceiveTimer(long msgSequence, int time, UspMessage uspMsg) {
        HwLogUtil.d(
                TAG,
                String.format(
                        Locale.ROOT,
                        "startMsgReceiveTimer msgSequence: %d, start waiting: %d",
                        msgSequence,
                        time));
        mMsgReceiveTimerTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        HwLogUtil.d(
                                TAG,
                                String.format(
                                        Locale.ROOT,
                                        "startMsgReceiveTimer timeout happends!! msgSequence: %d",
                                        msgSequence));

                        // The atomic remove settles the race with msgInsertedFinish: if the
                        // acknowledgment already removed the entry, the timeout does nothing.
                        if (sSequenceOnProcessMap.remove(msgSequence) != null) {
                            isFree.getAndSet(true);

                            HiRcsCallback.getInstance(mContext).handleMsgSeq(uspMsg);
                            // Starting the next delivery here cancels this task's own Timer inside
                            // startMsgReceiveTimer. The running task still completes, and the new
                            // Timer takes over.
                            if (isFree.compareAndSet(true, false)) {
                                triggerToKeepInSequence();
                            }
                        }
                    }
                };
        // Cancelling the old Timer discards its pending task and ends its thread, so only the
        // newest wait stays scheduled.
        if (mMsgTimer != null) {
            mMsgTimer.cancel();
        }
        mMsgTimer = new Timer();
        mMsgTimer.schedule(mMsgReceiveTimerTask, time);
    }

    private void stopMsgReceiveTimer(long msgSequence) {
        HwLogUtil.d(
                TAG,
                String.format(
                        Locale.ROOT,
                        "stopMsgReceiveTimer for msgSequence: %d",
                        msgSequence));

        // Cancels both the current Timer and task; the sequence argument is used only for logging.
        stopMsgTimer();
        stopReceiveTimer();
    }

    private void stopMsgTimer() {
        HwLogUtil.d(TAG, "stopMsgTimer");
        // If no Timer exists or it was already stopped, the call is logged and ignored.
        if (mMsgTimer == null) {
            HwLogUtil.e(TAG, "stopMsgTimer mMsgTimer is null");
            return;
        }
        mMsgTimer.cancel();
        mMsgTimer = null;
    }

    private void stopReceiveTimer() {
        HwLogUtil.d(TAG, "stopReceiveTimer");
        // A null task means no wait is pending, so the call is logged and ignored.
        if (mMsgReceiveTimerTask == null) {
            HwLogUtil.e(TAG, "stopReceiveTimer mMsgReceiveTimerTask is null");
            return;
        }
        mMsgReceiveTimerTask.cancel();
        mMsgReceiveTimerTask = null;
    }

    private void printListenerHashMap() {
    }
}
