/*
 * Batches contact phone numbers for capability queries on a dedicated background thread and hands
 * each batch to HiCallDeviceUtils.updateForNumbers inside an Intent. Callers reach the singleton
 * from any thread through its two add methods, and each one posts the info to MyHandler. MyHandler
 * queues the info and schedules a START message five seconds later, restarting that delay on every
 * new add. When START runs, it drains its own queue in arrival order, sends numbers in batches of
 * 50 and flushes any remainder. The push path also sends one capability version per number, kept
 * index-aligned with the numbers.
 */
package com.huawei.meetime.contacts.capabilityquery;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.contacts.HiCallDeviceUtils;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;

/**
 * 联系人能力查询消息队列获取类
 */
public class CapabilityQueryMsgHandler {
    private static final String TAG = CapabilityQueryMsgHandler.class.getSimpleName();

    /**
     * Version sent for a pushed number whose info carries no version at the same index.
     */
    private static final String DEF_VERSION = "0";

    // 添加联系人信息的消息
    private static final int ADD_INFO_MSG = 1;

    // 开始联系人查询的消息
    private static final int START_CAPABILITY_QUERY_MSG = 2;

    // 添加信息更新消息
    private static final int ADD_INFO_PUSH_MSG = 3;

    // 开始信息更新消息
    private static final int START_CAPABILITY_QUERY_PUSH_MSG = 4;

    // 最大查询队列
    private static final int NUM_LIST_COUNT = 50;

    // 延时查询时间
    private static final long QUERY_DELAY = 5000;

    /**
     * Guards the one-time creation of sInstance in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Filled by ADD_INFO_MSG and drained by START_CAPABILITY_QUERY_MSG; it is only touched on the
     * handler thread.
     */
    private final Deque<CapabilityQueryMsgInfo> infoDeque = new LinkedList<>();
    /**
     * Filled by ADD_INFO_PUSH_MSG and drained by START_CAPABILITY_QUERY_PUSH_MSG, also only on the
     * handler thread.
     */
    private final Deque<CapabilityQueryMsgInfo> pushInfoDeque = new LinkedList<>();
    /**
     * Numbers of the batch being built; it is cleared after every send, so it never holds more
     * than 50 entries.
     */
    private final ArrayList<String> numberList = new ArrayList<>();
    /**
     * Used only by the push path, where entry i is the version for numberList entry i.
     */
    private final ArrayList<String> versionList = new ArrayList<>();

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile CapabilityQueryMsgHandler sInstance;

    private final HandlerThread handlerThread;

    private final MyHandler mHandler;

    /**
     * The thread must be started before getLooper is called, since HandlerThread only returns a
     * looper for a running thread; all queue work then runs on that looper.
     */
    private CapabilityQueryMsgHandler() {
        LogUtils.info(TAG, "CapabilityQueryMsgHandler create");
        handlerThread = new HandlerThread("CapabilityQueryMsgHandler");
        handlerThread.start();
        mHandler = new MyHandler(handlerThread.getLooper());
    }

    /**
     * 获取信息放入队列
     *
     * @param msg 消息
     */
    private void addDeque(@NonNull Message msg) {
        // A message whose obj is not a CapabilityQueryMsgInfo is dropped without being queued.
        if (msg.obj instanceof CapabilityQueryMsgInfo) {
            CapabilityQueryMsgInfo info = (CapabilityQueryMsgInfo) msg.obj;
            if (msg.what == ADD_INFO_PUSH_MSG) {
                pushInfoDeque.add(info);
            } else {
                infoDeque.add(info);
            }
        }
    }

    /**
     * 组装返回数据写入集合
     *
     * @param info 信息
     */
    private void assembleMsgDataUpdate(CapabilityQueryMsgInfo info) {
        ArrayList<String> numList = info.getNumberList();
        // A null or empty number list adds nothing to the batch.
        if (numList == null || numList.size() <= 0) {
            return;
        }

        for (int i = 0; i < numList.size(); i++) {
            String num = numList.get(i);
            numberList.add(num);

            // Sends as soon as 50 numbers gather and starts a new batch. For example, 120 queued
            // numbers go out as 50 and 50 here, and the last 20 are flushed by the START handler.
            if (numberList.size() >= NUM_LIST_COUNT) {
                // 直接调用请求 版本号
                ArrayList<String> reList = new ArrayList<>(numberList);
                updateForNumbers(reList);
                numberList.clear();

                // A full batch also schedules another START five seconds later.
                sendDelayedCapabilityQueryMsg();
            }
        }
    }

    /**
     * 组装返回数据写入集合
     *
     * @param info 信息
     */
    private void assemblePushDataUpdate(CapabilityQueryMsgInfo info) {
        ArrayList<String> numList = info.getNumberList();
        ArrayList<String> cVerList = info.getCapabilityVersionList();
        if (numList == null || numList.size() <= 0) {
            return;
        }

        for (int i = 0; i < numList.size(); i++) {
            String num = numList.get(i);
            numberList.add(num);

            // Pads missing versions so both lists stay aligned. For example, numbers [a, b, c]
            // with versions [v1] give [v1, "0", "0"].
            if (cVerList == null || cVerList.size() <= i) {
                versionList.add(DEF_VERSION);
            } else {
                String cVer = cVerList.get(i);
                versionList.add(cVer);
            }

            if (numberList.size() >= NUM_LIST_COUNT) {
                // 直接调用请求 版本号
                ArrayList<String> reList = new ArrayList<>(numberList);
                ArrayList<String> cvList = new ArrayList<>(versionList);
                pushUpdateForNumbers(reList, cvList);
                numberList.clear();
                versionList.clear();

                sendDelayedCapabilityQueryPushMsg();
            }
        }
    }

    /**
     * Double-checked locking, so the lock is only taken while the instance is still null.
     */
    public static CapabilityQueryMsgHandler getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CapabilityQueryMsgHandler();
                }
            }
        }
        return sInstance;
    }

    private void pushUpdateForNumbers(ArrayList<String> reList, ArrayList<String> verList) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("extra_phone_number_list", reList);
        intent.putExtra("extra_query_scenario", (short) 8);
        intent.putStringArrayListExtra("extra_capability_version_list", verList);
        HiCallDeviceUtils.updateForNumbers(intent);
    }

    /**
     * Debounces the query: removing any pending START before posting means it fires five seconds
     * after the latest add. Adds at 0 s and 3 s give a single START at 8 s.
     */
    private void sendDelayedCapabilityQueryMsg() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(START_CAPABILITY_QUERY_MSG);
        mHandler.sendEmptyMessageDelayed(START_CAPABILITY_QUERY_MSG, QUERY_DELAY);
    }

    private void sendDelayedCapabilityQueryPushMsg() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(START_CAPABILITY_QUERY_PUSH_MSG);
        mHandler.sendEmptyMessageDelayed(START_CAPABILITY_QUERY_PUSH_MSG, QUERY_DELAY);
    }

    private void updateForNumbers(ArrayList<String> reList) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("extra_phone_number_list", reList);
        intent.putExtra("extra_query_scenario", (short) 8);
        HiCallDeviceUtils.updateForNumbers(intent);
    }

    /**
     * 联系人能力查询信息写入处理
     *
     * @param info capabilityInfo
     */
    public void addCapabilityQueryMsg(CapabilityQueryMsgInfo info) {
        if (info == null) {
            LogUtils.error(TAG, "addCapabilityQueryMsg capabilityInfo null");
            return;
        }

        if (mHandler == null) {
            LogUtils.error(TAG, "addCapabilityQueryMsg mHandler null");
            return;
        }

        Message message = new Message();
        message.what = ADD_INFO_MSG;
        message.obj = info;
        mHandler.sendMessage(message);
    }

    /**
     * 联系人能力查询信息写入处理
     *
     * @param info capabilityInfo
     */
    public void addCapabilityQueryPush(CapabilityQueryMsgInfo info) {
        if (info == null) {
            LogUtils.error(TAG, "addCapabilityQueryPush capabilityInfo null");
            return;
        }

        if (mHandler == null) {
            LogUtils.error(TAG, "addCapabilityQueryPush mHandler null");
            return;
        }

        Message message = new Message();
        message.what = ADD_INFO_PUSH_MSG;
        message.obj = info;
        mHandler.sendMessage(message);
    }

    /**
     * Handler处理消息
     */
    public class MyHandler extends Handler {
        private MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the background HandlerThread's looper, so ADD and START messages are handled one
         * at a time in posting order.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LogUtils.info(TAG, "Handler:" + msg.what);
            // Both paths share numberList and versionList. Each START message drains only the
            // deque filled by its own path.
            switch (msg.what) {
                case ADD_INFO_MSG:
                    addDeque(msg);
                    sendDelayedCapabilityQueryMsg();
                    break;
                case START_CAPABILITY_QUERY_MSG:
                    while (infoDeque.size() > 0) {
                        CapabilityQueryMsgInfo info = infoDeque.removeFirst();
                        if (info != null) {
                            assembleMsgDataUpdate(info);
                        }
                    }

                    // Sends the leftover numbers that did not fill a batch of 50.
                    if (!numberList.isEmpty()) {
                        ArrayList<String> reList = new ArrayList<>(numberList);
                        updateForNumbers(reList);
                        numberList.clear();
                    }
                    break;
                case ADD_INFO_PUSH_MSG:
                    addDeque(msg);
                    sendDelayedCapabilityQueryPushMsg();
                    break;
                case START_CAPABILITY_QUERY_PUSH_MSG:
                    while (pushInfoDeque.size() > 0) {
                        CapabilityQueryMsgInfo info = pushInfoDeque.removeFirst();
                        if (info != null) {
                            assemblePushDataUpdate(info);
                        }
                    }

                    // Sends the leftover numbers together with their aligned versions, then resets
                    // both lists for the next round.
                    if (!numberList.isEmpty()) {
                        ArrayList<String> reList = new ArrayList<>(numberList);
                        ArrayList<String> cvList = new ArrayList<>(versionList);
                        pushUpdateForNumbers(reList, cvList);

                        numberList.clear();
                        versionList.clear();
                    }
                    break;
            }
        }
    }

}
