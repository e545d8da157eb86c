/*
 * Bridges remote clients and HiImManager for instant messaging, through one lazily created
 * instance. Each handle* request calls HiImManager.get() again and forwards its arguments, doing
 * nothing when that returns null. handleInit calls HiImManager.init and then attaches one of two
 * listener sets, depending on the subtype. Those listeners fan each event out to the clients held
 * in one of two RemoteCallbackLists, which the register and unregister handlers fill. When the
 * subtype 0 list is empty, or a delivery to it throws RemoteException, a content-provider call is
 * issued. Stored key material is read from shared preferences and decrypted on each request.
 */
package com.huawei.caas.messages.im;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * caas im service class
 */
public class CaasImServiceImpl {
    private static final String TAG = CaasImServiceImpl.class.getSimpleName();

    /**
     * Volatile, so a thread that sees a non-null value from the unsynchronized first check in
     * getInstance also sees the fully constructed object.
     */
    private static volatile CaasImServiceImpl sInstance;
    private Map<Integer, ICaasImCallback> mCallbackMap = new ConcurrentHashMap<>();
    /**
     * Clients of the listeners attached for subtype 0; filled by handleRegistCallback and emptied
     * by handleUnRegistCallback, with clientId stored as each entry's cookie.
     */
    private RemoteCallbackList<ICaasImCallback> mRemoteCallbacks = new RemoteCallbackList<>();
    /**
     * Clients of the listeners attached for subtype 1; filled by handleRegistBoardMsgCallback.
     * RemoteCallbackList also drops an entry on its own once the hosting process dies.
     */
    private RemoteCallbackList<ICaasImCallback> mBoardMsgRemoteCallbacks = new RemoteCallbackList<>();
    /**
     * Target of the provider call made in bindService.
     */
    private final Uri LAUNCHER_CONTEN_TPROVIDER_URI =
            Uri.parse("content://com.huawei.meetime.messages");
    /**
     * Passed as both the method name and the string argument of that provider call.
     */
    private final String DEFAULT_METHOD = "default";

    /**
     * Set the first time the subtype 0 branch of handleInit runs, so a repeated init does not
     * attach the same listener again for each data type. It stays false when HiImManager.get()
     * returned null, which lets a later init retry.
     */
    private boolean isInitChat = false;

    /**
     * get client 3 keys
     *
     * first=client pub key
     *
     * second=client pri key
     *
     * third=client sign by cloud key
     *
     * @return clientKey
     */
    public String[] getClientKeyGroup() {
        // Slots in fixed order: 0 public key, 1 private key, 2 signature by cloud. Each is
        // decrypted on its own, so one unreadable entry affects only its slot.
        String[] result = new String[3];
        Context caasContext = HwCaasEngine.getContext();
        String clientPubKey = SharedPreferencesUtils.getSignaturePubKey(caasContext);
        result[0] = CaasSecurityManager.decrypt(clientPubKey);
        String clientPriKey = SharedPreferencesUtils.getSignaturePriKey(caasContext);
        result[1] = CaasSecurityManager.decrypt(clientPriKey);
        String clientSignByCloud = SharedPreferencesUtils.getSignatureByCloud(caasContext);
        result[2] = CaasSecurityManager.decrypt(clientSignByCloud);
        return result;
    }

    /**
     * get cloud pub key
     *
     * @param needReget only logged, the key is always read from local storage
     * @return key
     */
    public Map<Integer, String> getCloudPubKeyMap(boolean needReget) {
        // The flag changes nothing but this warning; the map always comes from the locally stored,
        // encrypted string.
        if (needReget) {
            HwLogUtil.w(TAG, "getCloudPubKeyMap need get from cloud");
        }
        Context context = HwCaasEngine.getContext();
        String mapStr = CaasSecurityManager.decrypt(SharedPreferencesUtils.getCloudPubKeyMap(context));
        Map<Integer,String> map = new HashMap<>();
        // A missing or empty stored value gives an empty, mutable map rather than null.
        if (TextUtils.isEmpty(mapStr)) {
            return map;
        }
        // Format is entries split by ";", each "key_type". For example "A_1;B_2" gives {1="A",
        // 2="B"}. A segment with no "_", such as an empty one, has fewer than two parts and is
        // skipped. "A_1_x" still uses "A" and 1. A repeated type keeps the later key.
        String[] keys = mapStr.split(";");
        int keyTpye = 0;
        for (String k : keys) {
            if (k != null) {
                try {
                    String[] keyAndType = k.split("_");
                    if (keyAndType.length >= 2) {
                        String keyData = keyAndType[0];
                        String type = keyAndType[1];
                        keyTpye = Integer.valueOf(type);
                        map.put(keyTpye, keyData);
                    }
                } catch (NumberFormatException e) {
                    HwLogUtil.e(TAG, "getCloudPubKeyMap number format err");
                }
            }
        }
        return map;
    }

    /**
     * The Bundle returned by the provider call is ignored. Only IllegalArgumentException is
     * caught, which the resolver throws when no provider matches the URI. Callers use it when the
     * subtype 0 list has no clients or a delivery fails.
     */
    private void bindService() {
        HwLogUtil.i(TAG, "caas im binder service again");
        try {
            HwCaasEngine.getContext().getContentResolver().call(LAUNCHER_CONTEN_TPROVIDER_URI,
                    DEFAULT_METHOD, DEFAULT_METHOD, new Bundle());
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "caas im binder service exception, cannot find that uri");
        }
    }

    private CaasImServiceImpl() {
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static CaasImServiceImpl getInstance() {
        // Double-checked locking: the outer check avoids taking the lock once the instance exists,
        // and the inner check stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (CaasImServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new CaasImServiceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Attached for data type 4 when handleInit runs with subtype 1, and relays to the board list
     * only. An empty list just makes total 0, so the loop is skipped and nothing is logged or
     * rebound.
     */
    private HiImApi.OnMessageReceivedListener mBoardMsgReceiveListener = new HiImApi.OnMessageReceivedListener() {
        @Override
        public void onMessageReceived(String imsi, int dataType, Bundle data) {
            // beginBroadcast snapshots the list and must be paired with finishBroadcast before the
            // next broadcast on the same list. The loop walks the snapshot from the end, for
            // example total 3 gives indices 2, 1, 0.
            int total = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (total != 0) {
                total -= 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(total).onBoardMessageReceived(imsi, dataType, data);
                } catch (RemoteException e) {
                    HwLogUtil.e(TAG, "Remote exception happened mBoardMsgReceiveListener onMessageReceived.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }
        @Override
        public void onMessageSkipped(int dataType, String imsi, long msgSeq) {
            int total = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (total != 0) {
                total -= 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(total).onBoardMessageSkipped(dataType, imsi, msgSeq);
                } catch (RemoteException e) {
                    HwLogUtil.e(TAG, "Remote exception happened mBoardMsgReceiveListener onMessageSkipped.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }
    };

    /**
     * Attached to several data types in the subtype 0 branch of handleInit. It relays each
     * incoming message to every client in mRemoteCallbacks and logs how long delivery took.
     */
    private HiImApi.OnNewMessageReceivedListener mNewMsgReceiveListener = new HiImApi.OnNewMessageReceivedListener() {

        @Override
        public void onMessageReceived(String imsi, Bundle data) {
            long startTime = SystemClock.uptimeMillis();
            long msgSeq = -1;
            if (data != null) {
                // The sequence is read only for the summary log line. It stays -1 when data is
                // null or has no "message_seq" entry, and the null data is still passed on to the
                // clients.
                msgSeq = data.getLong("message_seq", -1);
            } else {
                HwLogUtil.e(TAG, " onMessageReceived data is null");
            }
            int total = mRemoteCallbacks.beginBroadcast();
            // The try/finally makes sure finishBroadcast runs even if a callback or the logging
            // throws an unchecked exception.
            try {
                if (total == 0) {
                    bindService();
                }
                int index = total;
                while (index != 0) {
                    index -= 1;
                    try {
                        mRemoteCallbacks.getBroadcastItem(index).onMessageReceived(imsi, data);
                    } catch (RemoteException e) {
                        bindService();
                        HwLogUtil.e(TAG, "Remote exception happened mNewMsgReceiveListener onMessageReceived.");
                    }
                    // Measured from the start of the whole broadcast, so the figure grows from one
                    // callback to the next. If the first callback takes 300 ms and the second 250
                    // ms, the check after the second sees 550 ms, which is over 500, and logs that
                    // index.
                    long oneCallbackCons = SystemClock.uptimeMillis() - startTime;
                    if (oneCallbackCons > 500) {
                        HwLogUtil.i(TAG, "onMessageReceived consume " + oneCallbackCons + "ms num: " + index + ", clz: " + mRemoteCallbacks.getBroadcastItem(index));
                    }
                }
                long consTime = SystemClock.uptimeMillis() - startTime;
                // The summary records the total time, the sequence and the number of clients that
                // were in the snapshot, including any whose call threw.
                HwLogUtil.i(TAG, " onMessageReceived consume Total" + consTime + " msgSeq: " + msgSeq + " total:" + total, true);
            } finally {
                mRemoteCallbacks.finishBroadcast();
            }
        }
    };

    /**
     * Attached with handleInit subtype 1 and relays send progress and outcomes to the board list.
     * Unlike the subtype 0 sender it never calls bindService and does not check for null
     * arguments.
     */
    private HiImApi.OnMessageSentListener mBoardMsgSentListener = new HiImApi.OnMessageSentListener() {
        @Override
        public void onFileSendInProgress(long msgId, String imsi, int percentage, int eventType) {
            int total = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (total != 0) {
                total -= 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(total).onFileSendInProgress(msgId, imsi, percentage, eventType);
                } catch (RemoteException e) {
                    HwLogUtil.e(TAG, "Remote exception happened mBoardMsgSentListener onFileSendInProgress.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSendFailed(long msgId, int errorCode, String imsi) {
            HwLogUtil.d(TAG, "onMessageSendFailed.");
            int total = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (total != 0) {
                total -= 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(total).onBoardMessageSendFailed(msgId, errorCode, imsi);
                } catch (RemoteException e) {
                    HwLogUtil.e(TAG, "Remote exception happened mBoardMsgSentListener onMessageSendFailed.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSent(long msgId, int errorCode, String imsi) {
            HwLogUtil.d(TAG, "onMessageSent.");
            int total = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (total != 0) {
                total -= 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(total).onBoardMessageSent(msgId, errorCode, imsi);
                } catch (RemoteException e) {
                    HwLogUtil.e(TAG, "Remote exception happened mBoardMsgSentListener onMessageSent.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }
    };

    /**
     * Attached for several data types in the subtype 0 branch of handleInit and relays send events
     * to mRemoteCallbacks. An empty list, or a RemoteException from any client, triggers the
     * provider call.
     */
    private HiImApi.OnNewMessageSentListener mNewMsgSentListener = new HiImApi.OnNewMessageSentListener() {
        @Override
        public void onFileSendInProgress(long msgId, String imsi, int percentage, int eventType) {
            int total = mRemoteCallbacks.beginBroadcast();

            // With no clients, bindService runs once and the loop below is skipped.
            // finishBroadcast is still reached, keeping the begin and finish calls paired.
            if (total == 0) {
                HwLogUtil.e(TAG, " onFileSendInProgress num 0");
                bindService();
            }

            while (total != 0) {
                total -= 1;
                try {
                    mRemoteCallbacks.getBroadcastItem(total).onFileSendInProgress(msgId, imsi, percentage, eventType);
                } catch (RemoteException e) {
                    // The provider call is made on each failed client, so two failing clients in
                    // one broadcast trigger it twice.
                    bindService();
                    HwLogUtil.e(TAG, "Remote exception happened mNewMsgSentListener onFileSendInProgress.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSendFailed(MessageParams param, int errorCode) {
            // A null param is rejected before beginBroadcast, so there is no open broadcast to
            // finish on this early return.
            if (param == null) {
                HwLogUtil.e(TAG, ", onMessageSendFailed param is null");
                return;
            }
            int total = mRemoteCallbacks.beginBroadcast();
            long msgId = param.getMsgId();
            HwLogUtil.d(TAG, " onMessageSendFailed "
                    + " msgId " + msgId + " num " + total + " response " + errorCode);
            if (total == 0) {
                bindService();
            }
            while (total != 0) {
                total -= 1;
                try {
                    mRemoteCallbacks.getBroadcastItem(total).onMessageSendFailed(param, errorCode);
                } catch (RemoteException e) {
                    bindService();
                    HwLogUtil.e(TAG, "Remote exception happened mNewMsgSentListener onMessageSendFailed.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSent(MessageParams param, int errorCode) {
            // Same guard as in onMessageSendFailed; the return happens before any broadcast is
            // begun.
            if (param == null) {
                HwLogUtil.e(TAG, ", onMessageSent param is null");
                return;
            }
            int total = mRemoteCallbacks.beginBroadcast();
            // Only the sequence is logged here, while the failure path logs the msgId and error
            // code.
            long msgSeq = param.getMsgSeq();
            HwLogUtil.d(TAG, " onMessageSent "
                    + " msgSeq " + msgSeq + " num " + total);
            if (total == 0) {
                bindService();
            }
            while (total != 0) {
                total -= 1;
                try {
                    mRemoteCallbacks.getBroadcastItem(total).onMessageSent(param, errorCode);
                } catch (RemoteException e) {
                    bindService();
                    HwLogUtil.e(TAG, "Remote exception happened mNewMsgSentListener onMessageSent.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }
    };

    /**
     * insert notify
     */
    public static void notifyMsgInsertDb(long msgId) {
        // Static, so it needs no instance and forwards the id only when HiImManager.get() returns
        // a manager; otherwise it logs and returns.
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager == null) {
            HwLogUtil.e(TAG, "notifyMsgInsertDb manager is null");
            return;
        }
        hiimManager.onMsgInsertToDb(msgId);
    }

    /**
     * init message module
     */
    public void handleInit(int clientId, int substpye) {
        HwLogUtil.d(TAG, "remote call init");

        Context context = HwCaasEngine.getContext();
        // init runs on every call, whatever the subtype, before get() is asked for the manager
        // that the listeners are attached to.
        HiImManager.init(context, substpye);
        HiImManager hiimManager = HiImManager.get();
        // Subtype 1 attaches the board listeners with no guard, so they are attached again on each
        // such call. Any subtype other than 0 or 1 only runs init.
        if (hiimManager != null && substpye == 1) {
            HwLogUtil.d(TAG, "Message module board init");
            hiimManager.setOnMessageReceivedListener(4, mBoardMsgReceiveListener);
            hiimManager.setOnMessageSentListener(mBoardMsgSentListener);
        } else if (hiimManager != null && substpye == 0 && !isInitChat) {
            // 这里isInitChat控制，避免多次进行注册
            HwLogUtil.d(TAG, "Message module chat init");
            // The flag is set before the listeners are attached, so a second subtype 0 call skips
            // this branch even if an attach call below throws.
            isInitChat = true;
            hiimManager.setOnMessageReceivedListener(5, mNewMsgReceiveListener);
            hiimManager.setOnMessageReceivedListener(8, mNewMsgReceiveListener);
            hiimManager.setOnMessageReceivedListener(7, mNewMsgReceiveListener);
            hiimManager.setOnMessageReceivedListener(13, mNewMsgReceiveListener);
            hiimManager.setOnMessageReceivedListener(11, mNewMsgReceiveListener);
            hiimManager.setOnMessageReceivedListener(9, mNewMsgReceiveListener);
            hiimManager.setOnMessageSentListener(5, mNewMsgSentListener);
            hiimManager.setOnMessageSentListener(7, mNewMsgSentListener);
            hiimManager.setOnMessageSentListener(11, mNewMsgSentListener);
            hiimManager.setOnMessageSentListener(8, mNewMsgSentListener);
        }
    }

    /**
     * enable or disable message controller
     */
    public void handleEnableMessageController(boolean enable) {
        HwLogUtil.d(TAG, "remote call enableMessageController");
        HiImManager hiimManager = HiImManager.get();
        // With no manager the request is dropped without a log line.
        if (hiimManager != null) {
            if (enable) {
                hiimManager.beginMessageController();
            } else {
                hiimManager.stopMessageController();
            }
        }
    }

    /**
     * register
     */
    public void handleRegistBoardMsgCallback(int clientId, ICaasImCallback callback) {
        if (callback == null) {
            HwLogUtil.e(TAG, "handleRegistBoardMsgCallback - invalid callback!");
            return;
        }
        // clientId is stored as the cookie but is not used again anywhere in this class.
        mBoardMsgRemoteCallbacks.register(callback, clientId);
    }

    /**
     * unregister
     */
    public void handleUnRegistBoardMsgCallback(int clientId, ICaasImCallback callback) {
        if (callback == null) {
            HwLogUtil.e(TAG, "handleRegistBoardMsgCallback - invalid callback!");
            return;
        }
        // Removal matches on the callback alone; clientId is not consulted.
        mBoardMsgRemoteCallbacks.unregister(callback);
    }

    /**
     * register
     */
    public void handleRegistCallback(int clientId, ICaasImCallback callback) {
        HwLogUtil.d(TAG, "handleRegistCallback");
        if (callback == null) {
            HwLogUtil.e(TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        // Registering here is what makes a client receive the subtype 0 events; with the list
        // empty those listeners fall back to bindService.
        mRemoteCallbacks.register(callback, clientId);
    }

    /**
     * unregister
     */
    public void handleUnRegistCallback(int clientId, ICaasImCallback callback) {
        HwLogUtil.d(TAG, "handleUnRegistCallback");
        if (callback == null) {
            HwLogUtil.e(TAG, "handleUnRegistCallback - invalid callback!");
            return;
        }
        // After removal, if this was the last client, the next subtype 0 event goes to
        // bindService.
        mRemoteCallbacks.unregister(callback);
    }

    /**
     * setCfgStorageRootDir
     */
    public void handleSetCfgStorageRootDir(int clientId, String fileDir) {
        HwLogUtil.d(TAG, "remote call setCfgStorageRootDir");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.setCfgStorageRootDir(fileDir);
        }
    }

    /**
     * setCfgClientMsgSeq, only logs
     */
    public void handleSetCfgClientMsgSeq(int clientId, long msgSeqBegin) {
        // Takes a starting sequence but neither stores nor forwards it.
        HwLogUtil.d(TAG, "remote call registerCallback");
    }

    /**
     * setRequestDisplayStatus
     */
    public void handleSetRequestDisplayStatus(int clientId, int display) {
        HwLogUtil.d(TAG, "remote call setRequestDisplayStatus");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.setRequestDisplayStatus(display);
        }
    }

    /**
     * setRequestDeliveryStatus
     */
    public void handleSetRequestDeliveryStatus(int clientId, int delivery) {
        HwLogUtil.d(TAG, "remote call setRequestDeliveryStatus");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.setRequestDeliveryStatus(delivery);
        }
    }

    /**
     * user select item result
     *
     * @param requestID requestID
     * @param result result
     * @param data data
     */
    public void handleSendUserChoice(int requestID, int result, MessageParams data) {
        // Unlike the other forwarders, this one writes no log line before delegating.
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.sendUserChoice(requestID, result, data);
        }
    }

    /**
     * setSyncMessageMode
     * @param mode mode
     * @return true/false
     */
    public boolean handleSetSyncMessageMode(int mode) {
        HwLogUtil.i(TAG, "remote call setSyncMessageMode mode = " + mode);
        // Defaults to false, so a missing manager shows up to the caller the same way as the
        // manager refusing the mode.
        boolean result = false;
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            result = hiimManager.setSyncMessageMode(mode);
        }
        return result;
    }

    /**
     * syncMessage
     */
    public void handleSyncMessage(int clientMsgSeq) {
        HwLogUtil.d(TAG, "remote call syncMessage");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            // The clientMsgSeq argument is not passed on; syncNewMessage takes no arguments.
            hiimManager.syncNewMessage();
        }
    }

    /**
     * setMessageRead
     */
    public void handleSetMessageRead(int clientId, long seq, String imsi, MessageParams param) {
        HwLogUtil.d(TAG, "remote call setMessageRead");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.setMessageRead(seq, imsi, param);
        }
    }

    /**
     * setMessageDelivered
     */
    public void handleSetMessageDelivered(int clientId, long seq, String imsi, MessageParams param) {
        HwLogUtil.d(TAG, "remote call setMessageDelivered");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.setMessageDelivered(seq, imsi, param);
        }
    }

    /**
     * setMessageDisplayed
     */
    public void handleSetMessageDisplayed(int clientId, long seq, String imsi, int cmccSlot, String iccid, long  msgSeq) {
        HwLogUtil.d(TAG, "remote call setMessageDisplayed");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            // This overload passes slot, iccid and message sequence separately; the overload below
            // takes a MessageParams instead.
            hiimManager.setMessageDisplayed(seq, imsi, cmccSlot, iccid, msgSeq);
        }
    }

    /**
     * setMessageDisplayed
     */
    public void handleSetMessageDisplayed(int clientId, long seq, String imsi, MessageParams param) {
        HwLogUtil.d(TAG, "remote call setMessageDisplayed.");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.setMessageDisplayed(seq, imsi, param);
        }
    }

    /**
     * revokeMessage
     */
    public void handleRevokeMessage(int clientId, long seq, String imsi, int cmccSlot, String iccid) {
        HwLogUtil.d(TAG, "remote call revokeMessage.");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            // The slot-and-iccid overload; the MessageParams overload follows.
            hiimManager.revokeMessage(seq, imsi, cmccSlot, iccid);
        }
    }

    /**
     * revokeMessage
     */
    public void handleRevokeMessage(int clientId, long seq, String imsi, MessageParams param) {
        HwLogUtil.d(TAG, "remote call revokeMessage");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.revokeMessage(seq, imsi, param);
        }
    }

    /**
     * sendComposingState
     */
    public void handleSendComposingState(int clientId, String imsi, int cmccSlot, int len, boolean directToSms) {
        HwLogUtil.d(TAG, "remote call sendComposingState");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            // This overload sends a length and directToSms; the one below sends a boolean state
            // with MessageParams.
            hiimManager.sendComposingState(imsi, cmccSlot, len, directToSms);
        }
    }

    /**
     * sendComposingState
     */
    public void handleSendComposingState(int clientId, String imsi, boolean state, MessageParams param) {
        HwLogUtil.d(TAG, "remote call sendComposingState with message param");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            hiimManager.sendComposingState(imsi, state, param);
        }
    }

    /**
     * sendVoice, deprecated and only logs
     */
    public void handleSendVoice(int clientId, long msgId, String imsi, MessageParams param) {
        // Takes the same arguments as handleSendMessage but forwards nothing.
        HwLogUtil.d(TAG, "remote call sendVoice is deprecated");
    }

    /**
     * sendMessage
     */
    public void handleSendMessage(int clientId, long msgId, String imsi, MessageParams param) {
        HwLogUtil.d(TAG, "remote call sendMessage");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            // msgId, imsi and param are forwarded as given, while clientId is not passed on.
            hiimManager.sendMessage(msgId, imsi, param);
        }
    }

    /**
     * sendNotifyToCloud
     */
    public void handleSendNotifyToCloud(MessageParams param) {
        HwLogUtil.d(TAG, "remote call handleSendNotifyToCloud");
        HiImManager hiimManager = HiImManager.get();
        if (hiimManager != null) {
            // Takes no clientId and sends the param unchanged, whatever its contents.
            hiimManager.sendNotifyToCloud(param);
        }
    }
}
