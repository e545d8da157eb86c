/*
 * Keeps one FIFO of outgoing MtsMessageParams for each content type and lets only one message per
 * type be in flight. Callers add params, then peekNextMessageParams hands out the head and marks
 * that queue sending. pollParamFromQueue removes the finished head and marks the queue idle again,
 * so the next peek can return the following message. Removing params that are not the head takes
 * them out without changing the gate. The controller is a lazily created singleton.
 */
package com.huawei.caas.messages.engine.mts;

import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MtsMsgSenderController {
    private static final String TAG = "MtsMsgSenderController";
    private static MtsMsgSenderController sInstance;
    /**
     * Keyed by content type. addPararmsToQueue creates each queue with putIfAbsent, so concurrent
     * first adds for a type share one queue.
     */
    private ConcurrentHashMap<Integer, MtsMsgQueue> mSendFileQueueMap = new ConcurrentHashMap<>();

    /**
     * The status flag is a volatile int, checked and set under the controller lock in peek. It is
     * meant to be IDLE(1) before a peek hands out the head and SENDING(2) until that head is polled.
     */
    public class MtsMsgQueue {
        private static final int QUEUE_STATUS_IDLE = 1;
        private static final int QUEUE_STATUS_SENDING = 2;
        private ConcurrentLinkedQueue<MtsMessageParams> mQueue = new ConcurrentLinkedQueue<>();
        private volatile int mQueueStatus = 1;

        private MtsMsgQueue() {
        }

        private boolean add(MtsMessageParams params) {
            return this.mQueue.add(params);
        }

        private MtsMessageParams peek() {
            return this.mQueue.peek();
        }

        private MtsMessageParams poll() {
            return this.mQueue.poll();
        }

        private boolean remove(MtsMessageParams params) {
            return this.mQueue.remove(params);
        }

        private boolean isFreeNow() {
            return this.mQueueStatus == 1;
        }

        private boolean isEmpty() {
            return this.mQueue.isEmpty();
        }

        private void setQueueStatus(int status) {
            this.mQueueStatus = status;
        }
    }

    private MtsMsgSenderController() {
    }

    /**
     * Lazy creation under the class lock so concurrent first calls share one controller.
     */
    public static synchronized MtsMsgSenderController getInstance() {
        if (sInstance == null) {
            sInstance = new MtsMsgSenderController();
        }
        return sInstance;
    }

    /**
     * Returns false only for null params; otherwise it returns the result of an add on the
     * unbounded ConcurrentLinkedQueue, which is true. Not synchronized, so it can run while a peek
     * or poll is in progress.
     */
    public boolean addPararmsToQueue(MtsMessageParams params) {
        if (params == null) {
            Log.e(TAG, "removeParams is null when add params to Queue.");
            return false;
        }
        int msgContentType = params.getMsgContentType();
        // Reading first avoids building a new queue on every add once the type already has one.
        MtsMsgQueue queue = this.mSendFileQueueMap.get(Integer.valueOf(msgContentType));
        if (queue == null) {
            queue = new MtsMsgQueue();
            MtsMsgQueue existing = this.mSendFileQueueMap.putIfAbsent(Integer.valueOf(msgContentType), queue);
            if (existing != null) {
                queue = existing;
            }
        }
        Log.i(TAG, "addPararms msgId " + params.getMsgId() + " processId " + params.getProcessId());
        return queue.add(params);
    }

    /**
     * Synchronized so the free check and the switch to sending happen as one step. Example: an
     * idle queue [A, B] returns A and becomes sending, and a second call returns null until A is
     * polled. An unknown type, an empty queue or a busy queue gives null.
     */
    public synchronized MtsMessageParams peekNextMessageParams(int contentType) {
        Log.d(TAG, "trigger next sending now. contentType = " + contentType);
        MtsMsgQueue queue = this.mSendFileQueueMap.get(Integer.valueOf(contentType));
        if (queue == null) {
            return null;
        }
        if (!queue.isFreeNow() || queue.isEmpty()) {
            Log.d(TAG, "Queue is not free or is empty, isFreeNow ? " + queue.isFreeNow());
            return null;
        }
        MtsMessageParams top = queue.peek();
        Log.d(TAG, "Top message of queue messageId = " + top.getMsgId() + " processId " + top.getProcessId());
        // Literal 2 equals QUEUE_STATUS_SENDING; the head stays queued until pollParamFromQueue
        // removes it.
        queue.setQueueStatus(2);
        return top;
    }

    /**
     * Returns true for null params or after polling the matched head, and false when the type has
     * no queue or the queue is empty. Otherwise it returns whether removing the params from inside
     * the queue succeeded. Not synchronized, unlike the peek.
     */
    public boolean pollParamFromQueue(MtsMessageParams removeParams) {
        boolean isQueueNull = true;
        if (removeParams == null) {
            Log.e(TAG, "removeParams is null when poll params from Queue.");
            return true;
        }
        Log.i(TAG, "Remove this message. messageId = " + removeParams.getMsgId() + " contentType = " + removeParams.getMsgContentType());
        MtsMsgQueue queue = this.mSendFileQueueMap.get(Integer.valueOf(removeParams.getMsgContentType()));
        if (queue == null || queue.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Queue is not exists, or is empty. queue is null ? ");
            if (queue != null) {
                isQueueNull = false;
            }
            stringBuilder.append(isQueueNull);
            Log.e(TAG, stringBuilder.toString());
            return false;
        }
        MessageParams headerParams = queue.peek();
        // Matches by the params' equals. Only a head removal reopens the gate with status 1, so
        // dropping a queued message behind an in-flight head keeps that type busy.
        if (headerParams.equals(removeParams)) {
            Log.d(TAG, "poll this messageId from header, headerMsgId = " + headerParams.getMsgId());
            queue.poll();
            queue.setQueueStatus(1);
            return true;
        }
        Log.d(TAG, "Remove params from other position, header now is " + headerParams.getMsgId());
        return queue.remove(removeParams);
    }
}
