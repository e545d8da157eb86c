/*
 * Manages transfer tunnels over the native usphifts library. connect allocates a tunnel object,
 * records a DataReceiver under its id and sends a transfer request. sendData passes bytes straight
 * to native code, and data given to onDataReceived reaches the receiver stored for that id. close
 * drops the receiver and sends a terminate message. The receiver map exists only between initial
 * and deactivate, so connect, onDataReceived and close must run inside that window.
 */
package com.huawei.usp;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UspHiFts {
    private static final boolean DEBUG = true;
    /**
     * connect returns this value, without allocating, when either number is empty.
     */
    private static final int INVALID_TUNNEL_ID = -1;
    public static final int JEN_UHIFTS_IE_APPID = 2;
    public static final int JEN_UHIFTS_IE_DST_COMID = 1;
    public static final int JEN_UHIFTS_IE_FRAG_ID = 14;
    public static final int JEN_UHIFTS_IE_LOC_NAT_TYPE = 17;
    public static final int JEN_UHIFTS_IE_LOC_NETWORK = 15;
    public static final int JEN_UHIFTS_IE_PARTY = 6;
    public static final int JEN_UHIFTS_IE_REASON_CODE = 10;
    public static final int JEN_UHIFTS_IE_REASON_DESC = 11;
    public static final int JEN_UHIFTS_IE_RECONNECT = 7;
    public static final int JEN_UHIFTS_IE_RMT_NAT_TYPE = 18;
    public static final int JEN_UHIFTS_IE_RMT_NETWORK = 16;
    public static final int JEN_UHIFTS_IE_RSP_RESULT = 4;
    public static final int JEN_UHIFTS_IE_SCENARIO = 20;
    public static final int JEN_UHIFTS_IE_SESSIONID = 3;
    public static final int JEN_UHIFTS_IE_SRC_COMID = 0;
    public static final int JEN_UHIFTS_IE_STAT_CODE = 12;
    public static final int JEN_UHIFTS_IE_STAT_DESC = 13;
    public static final int JEN_UHIFTS_IE_TRACEID = 5;
    public static final int JEN_UHIFTS_IE_TUNNEL_PRIO = 19;
    public static final int JEN_UHIFTS_MSG_ERR = 101;
    public static final int JEN_UHIFTS_MSG_PAUSE_REQ = 2;
    public static final int JEN_UHIFTS_MSG_PROGRESS = 102;
    public static final int JEN_UHIFTS_MSG_RESUME_REQ = 4;
    public static final int JEN_UHIFTS_MSG_STATUS_CHANGE = 100;
    public static final int JEN_UHIFTS_MSG_STOP_REQ = 3;
    public static final int JEN_UHIFTS_MSG_TERMINATE = 5;
    public static final int JEN_UHIFTS_MSG_TRANS_REQ = 1;
    public static final int JPID_HIFTS = 172;
    private static final String TAG = "UspHiFts";
    /**
     * Keyed by tunnel object id. It is null before initial and after deactivate, and connect,
     * onDataReceived and close dereference it without a check.
     */
    private static Map<Integer, DataReceiver> sCallback = null;

    public interface DataReceiver {
        void onDataReceived(int objId, int appId, byte[] data, int length);
    }

    private static native int destroy();

    private static native int init();

    private static native int objAlloc(int instanceId, int objType);

    private static native void objFree(int objId);

    private static native int send(int objId, int appId, byte[] data, int length);

    public static int setCallback(int instID, UspSysCb cb) {
        return UspSys.registerCallBack(JPID_HIFTS, instID, cb);
    }

    public static int unsetCallback(int instID) {
        return UspSys.unregisterCallBack(JPID_HIFTS, instID);
    }

    public static int initial() {
        UspSys.loadLibrary("usphifts");
        // Wrapped so that each put, get and remove is synchronized on the map.
        sCallback = Collections.synchronizedMap(new HashMap<>());
        return init();
    }

    public static int deactivate() {
        sCallback = null;
        return destroy();
    }

    public static int connect(int lInstID, String srcNumber, String destNumber, boolean isClient, int iScenario, DataReceiver callback) {
        int lObjID = INVALID_TUNNEL_ID;
        if (!TextUtils.isEmpty(srcNumber) && !TextUtils.isEmpty(destNumber)) {
            lObjID = objAlloc(lInstID, 0);
            // The receiver is stored before the request is sent, so data arriving for the new id
            // finds it; otherwise onDataReceived would drop that data.
            sCallback.put(Integer.valueOf(lObjID), callback);
            if (DEBUG) {
                // Only the last two characters of the destination are logged. A one-character
                // destination is logged whole.
                UspLog.i(TAG, "hitrans connect p2p-" + lObjID + " dst " + destNumber.substring(Math.max(0, destNumber.length() - 2), destNumber.length()) + (isClient ? " as client" : " as server"));
            }
            // Message type 1 equals JEN_UHIFTS_MSG_TRANS_REQ, and item 1 below equals
            // JEN_UHIFTS_IE_DST_COMID.
            UspMessage request = new UspMessage(UspSys.getInitialInstanceId(), JPID_HIFTS, 0, lObjID, 1);
            request.addString(JEN_UHIFTS_IE_SRC_COMID, srcNumber);
            request.addString(1, destNumber);
            // Party is 1 for a client and 0 for a server.
            request.addUint(JEN_UHIFTS_IE_PARTY, isClient ? 1 : 0);
            request.addUint(JEN_UHIFTS_IE_SCENARIO, iScenario);
            request.send();
        } else if (DEBUG) {
            UspLog.e(TAG, "src or dst is empty");
        }
        return lObjID;
    }

    public static int reconnect(int lObjID) {
        if (DEBUG) {
            UspLog.i(TAG, "hitrans reconnect p2p-" + lObjID);
        }
        // Sends the same request type, 1, as connect, but carries only the reconnect flag and no
        // source or destination numbers.
        UspMessage request = new UspMessage(UspSys.getInitialInstanceId(), JPID_HIFTS, 0, lObjID, 1);
        request.addUint(JEN_UHIFTS_IE_RECONNECT, 1);
        return request.send();
    }

    public static int sendData(int lObjID, int lAppID, byte[] data, int len) {
        if (DEBUG) {
            UspLog.d(TAG, "hitrans sendData objId=" + lObjID + ", appId=" + lAppID + ", fragment " + len);
        }
        return send(lObjID, lAppID, data, len);
    }

    public static void onDataReceived(int lObjID, int lAppID, byte[] data, int dataLen) {
        if (DEBUG) {
            UspLog.d(TAG, "hitrans onDataReceived objId=" + lObjID + ", appId=" + lAppID + " Len=" + dataLen);
        }
        // Data for an id with no stored receiver, such as one already closed, is dropped silently.
        DataReceiver callback = sCallback.get(Integer.valueOf(lObjID));
        if (callback != null) {
            callback.onDataReceived(lObjID, lAppID, data, dataLen);
        }
    }

    public static int close(int lObjID) {
        // The receiver is removed before the terminate message (type 5, JEN_UHIFTS_MSG_TERMINATE)
        // is sent, so any data arriving afterwards for this id is dropped.
        sCallback.remove(Integer.valueOf(lObjID));
        if (DEBUG) {
            UspLog.i(TAG, "hitrans close p2p-" + lObjID);
        }
        return new UspMessage(UspSys.getInitialInstanceId(), JPID_HIFTS, 0, lObjID, 5).send();
    }
}
