/*
 * Drives one peer-to-peer session at a time through the native UspHip2p layer and keeps all
 * session state in static fields: the current native object ID, its Hip2pTransfer, a working flag
 * and a single listener. Building the singleton runs init, which registers a Hip2pMgrCallBack, and
 * native messages then come back through the static on* methods. The usual order is start to open
 * a tunnel, a traversal success that calls initDataTransfer, then sendData and queryRtt, and
 * finally stop to free the tunnel and the object. Disconnect, RTT and traversal-failure events
 * reach the listener only when their object ID equals the current one.
 */
package com.huawei.caas.p2p;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.p2p.P2pTunnel;
import com.huawei.caas.hitrans.p2p.P2pTunnelManager;
import com.huawei.usp.UspHip2p;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class Hip2pManager {
    /**
     * sendData rejects any payload whose length is 1024 or more, so the largest accepted payload
     * is 1023 bytes.
     */
    private static final int DATA_MAX_LENGTH = 1024;
    private static final int INVALID_P2P_ID = -1;
    private static final int UGP_FUNCTION_START_SUCCESS = 0;
    private static final int RTT_INVALID_VALUE = 0;
    private static final char EN_UHIP2P_DATA_TYPE_VOLTE = 0x07;
    private static final String TAG = "Hip2pManager";
    private static volatile Hip2pManager sInstance;
    private static P2pStateListener sP2pStateListener;
    private static Hip2pTransfer sHip2pTransfer;
    /**
     * -1 means no current native object. onDisconnected, onQueryRtt and onTraversalFailed drop
     * events whose ID differs from this value.
     */
    private static int sObjId = INVALID_P2P_ID;
    /**
     * Set by start once connect has been issued and cleared first thing in stop. initDataTransfer
     * does nothing while it is false.
     */
    private static boolean isP2pWorking;

    private Hip2pManager() {
        init();
    }

    /**
     * Clearing sInstance makes the next getInstance build a new instance and run init again;
     * sObjId, sHip2pTransfer and the listener keep their values.
     */
    public static synchronized void destroy() {
        HwLogUtil.i(TAG, "Destroy Hip2pManager.");
        UspHip2p.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Double-checked locking. Because sInstance is volatile, a thread that reads a non-null value
     * also sees the fully constructed object.
     */
    public static Hip2pManager getInstance() {
        if (sInstance == null) {
            synchronized (Hip2pManager.class) {
                if (sInstance == null) {
                    sInstance = new Hip2pManager();
                }
            }
        }
        return sInstance;
    }

    public static void init() {
        Log.i(TAG, "Hip2pManager init start.");
        int retVal = UspHip2p.initial();
        // A non-zero result returns before setCallBack, so no native messages reach
        // Hip2pMgrCallBack.
        if (retVal != UGP_FUNCTION_START_SUCCESS) {
            HwLogUtil.e(TAG, "UspHip2p initial failed.");
            return;
        }
        setCallBack(new Hip2pMgrCallBack(new Hip2pMgrEventHandlerImpl()));
    }

    /**
     * Called on traversal success. Example: with sObjId -1 and objId 5, freeObj(-1) is called,
     * sObjId becomes 5 and a new transfer is bound. A second call with 5 while the transfer exists
     * changes nothing.
     */
    public static void initDataTransfer(int objId) {
        if (!isP2pWorking) {
            return;
        }
        if (sObjId != objId || sHip2pTransfer == null) {
            UspHip2p.freeObj(sObjId);
            sObjId = objId;
            sHip2pTransfer = new Hip2pTransfer(objId);
            sHip2pTransfer.setDataReceiverCallBack();
        }
    }

    public static void onDataReceived(byte[] data, int objId) {
        if (data == null) {
            HwLogUtil.e(TAG, "onDataReceived failed, error params!");
            return;
        }
        // Unlike the other handlers, any positive objId is accepted here, not only the current
        // sObjId.
        if (sP2pStateListener != null && objId > 0) {
            sP2pStateListener.onDataReceived(data);
        }
    }

    public static void onDisconnected(int objId, String remoteId) {
        if (TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "onDisconnected failed, error params!");
            return;
        }
        if (sP2pStateListener != null && objId == sObjId) {
            Log.i(TAG, "p2p disconnected. objId:" + objId);
            sP2pStateListener.onDisConnected(remoteId, objId, "p2p disconnected");
        }
    }

    public static void onP2pReady(String remoteId, int objId) {
        if (TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "onP2pReady failed, error params!");
            return;
        }
        // The ready event is forwarded for any objId; sObjId is not compared here.
        if (sP2pStateListener != null) {
            Log.i(TAG, "p2p connected. objId:" + objId);
            sP2pStateListener.onConnected(remoteId, objId);
        }
    }

    public static void onQueryRtt(String remoteId, int objId, int rtt) {
        if (TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "onQueryRtt failed, error params!");
            return;
        }
        if (sP2pStateListener != null && objId == sObjId) {
            Log.i(TAG, "p2p qos measure finish. rtt: " + rtt);
            sP2pStateListener.onQueryRtt(remoteId, objId, rtt);
        }
    }

    public static void onTraversalFailed(int objId, String remoteId, String reason) {
        if (TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "onTraversalFailed failed, error params!");
            return;
        }
        if (sP2pStateListener != null && objId == sObjId) {
            Log.i(TAG, "p2p traversal failed. objId:" + objId);
            sP2pStateListener.onTraversalFailed(remoteId, objId, reason);
        }
    }

    /**
     * Measures the current sObjId; remoteId is only validated and used in the failure report. A
     * successful start returns its result later through the callback's RTT message.
     */
    public static void queryRtt(String remoteId) {
        Log.i(TAG, "Query rtt start. objId: " + sObjId);
        if (TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "queryRtt failed, error params!");
            return;
        }
        int retval = UspHip2p.qosMeasureById(sObjId);
        // When the measurement cannot start, rtt 0 is reported at once. onQueryRtt forwards it
        // because the objId passed is sObjId itself.
        if (retval != UGP_FUNCTION_START_SUCCESS) {
            onQueryRtt(remoteId, sObjId, RTT_INVALID_VALUE);
        }

    }

    public static void sendData(byte[] data) {
        if (data == null) {
            HwLogUtil.e(TAG, "sendData failed, error params!");
            return;
        }
        // Sending also fails silently when there is no transfer yet, that is before
        // initDataTransfer or after stop.
        if (sHip2pTransfer == null || data.length >= DATA_MAX_LENGTH) {
            Log.e(TAG, "send data error.");
            return;
        }
        sHip2pTransfer.sendData(EN_UHIP2P_DATA_TYPE_VOLTE, data);
    }

    private static void setCallBack(UspSysCb cb) {
        // unsetCallBack uses the same instance lookup, so the two calls act on the same
        // registration.
        UspHip2p.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), cb);
    }

    public static void setP2pStateListener(P2pStateListener p2pStateListener) {
        sP2pStateListener = p2pStateListener;
    }

    public static void start(String localId, String remoteId) {
        Log.i(TAG, "Start P2P connect.");
        if (TextUtils.isEmpty(localId) || TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "Start P2P failed, error params!");
            // onTraversalFailed returns early on an empty remoteId, so with an empty remoteId the
            // listener is not told about the failure.
            onTraversalFailed(sObjId, remoteId, "params error.");
            return;
        }
        P2pTunnel fts = P2pTunnelManager.getInstance().getOrCreateTunnel(remoteId);
        if (fts == null) {
            onTraversalFailed(sObjId, remoteId, "p2p tunnel not exist.");
            return;
        }
        // Any tunnel state other than 0 is reported as already working, and connect is not called.
        if (fts.getState() != 0) {
            onTraversalFailed(sObjId, remoteId, "p2p working.");
            return;
        }
        // Both sides compare the same two IDs, so exactly one becomes master. Example: local "b"
        // and remote "a" give a positive compareTo, so local is master; the peer computes "a"
        // against "b", gets a negative result and is not master. Equal IDs make neither side
        // master.
        boolean myIsMaster = localId.compareTo(remoteId) > 0;
        fts.setScenario(2);
        Log.i(TAG, "Start create tunnel, local is master: " + myIsMaster);
        fts.connect(myIsMaster, false);
        // Set right after connect is issued, before traversal completes, so the later success
        // message can pass initDataTransfer's check.
        isP2pWorking = true;
    }

    public static void stop(String remoteId) {
        Log.i(TAG, "Stop p2p connect start.");
        if (TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "stop P2P failed, error params!");
            return;
        }
        // Cleared before teardown, so a traversal success that arrives after this no longer
        // creates a transfer.
        isP2pWorking = false;
        // Whatever getOrCreateTunnel returns is removed from the manager and closed.
        P2pTunnel fts = P2pTunnelManager.getInstance().getOrCreateTunnel(remoteId);
        if (fts != null) {
            Log.i(TAG, "Close fts tunnel");
            P2pTunnelManager.getInstance().removeP2pTunnel(fts);
            fts.close();
        }
        // With no current object there is nothing to free, so only the tunnel is closed.
        if (sObjId == INVALID_P2P_ID) {
            Log.e(TAG, "No working p2p do not need free p2p obj.");
            return;
        }
        if (sHip2pTransfer != null) {
            // The receiver callback is removed while sObjId still holds the old ID, before the
            // object is freed.
            sHip2pTransfer.removeDataReceiverCallBack(sObjId);
        }
        UspHip2p.freeObj(sObjId);
        // After this reset, sendData rejects data and the next initDataTransfer builds a fresh
        // transfer.
        sObjId = INVALID_P2P_ID;
        sHip2pTransfer = null;
    }

    private static void unsetCallBack() {
        UspHip2p.unsetCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()));
    }
}
