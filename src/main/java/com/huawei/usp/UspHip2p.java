/*
 * Bridges a native peer-to-peer library to Java through static methods and routes incoming data to
 * per-object listeners. initial loads the library, creates a synchronized map from object id to
 * DataReceiver, then runs native init; deactivate drops that map and runs native destroy.
 * setDataReceiverCallBack first enables receiving natively for an object and then stores its
 * listener, and onDataReceived looks the listener up by object id and forwards the bytes. Status
 * callbacks go through UspSys under the fixed key 157 rather than through the map. initial must
 * run first, since the map is null before it and again after deactivate.
 */
package com.huawei.usp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UspHip2p {
    /**
     * Log tag passed to each UspLog.d call in this class.
     */
    private static final String              TAG          = "UspHip2p";
    private static final boolean             DEBUG         = false;

    /**
     * Listener registry keyed by object id. It is null until initial and set back to null by
     * deactivate, so the three methods that use it throw NullPointerException outside that window.
     * The synchronized wrapper keeps single put, get and remove calls consistent when they come
     * from different threads.
     */
    private static Map<Integer, DataReceiver>    sCallback;

    /**
     * Has the same value, 300, as JEN_UHIP2P_IE_QOS_RTT below, so the two can only be told apart
     * by the context in which the number arrives.
     */
    public final static int JEN_UHIP2P_DATA_RECEIVER_READY  = 300;

    public final static int JEN_UHIP2P_IE_SRC_COMID = 100;
    public final static int JEN_UHIP2P_IE_DST_COMID = 101;

    public final static int JEN_UHIP2P_IE_QOS_RTT = 300;
    public final static int JEN_UHIP2P_IE_P2P_OBJID = 117;
    public final static int JEN_UHIP2P_IE_RSPCODE = 7;

    public final static int JEN_UHIP2P_IE_TUN_OBJID = 107; // tunnel objId

    public final static int JEN_UHIP2P_MSG_NOTIFY_STATUS        = 4;
    public final static int JEN_UHIP2P_MSG_LINK_ERROR           = 5;


    // QOS
    public static final int JEN_UHIP2P_MSG_QOS_REPORT          = 31;

    public static final int JEN_TRAVERSAL_RESULT_SUCCESS         = 0;
    public static final int JEN_TRAVERSAL_RESULT_FAILED          = 1;

    /**
     * Notification codes in the 0xFF00 block; 0xFF03 is not defined here, so the codes are not a
     * contiguous run.
     */
    public static final int JEN_UHIP2P_NTY_ERR                         = 0xFF00;
    public static final int JEN_UHIP2P_NTY_TRAVERSAL_RST               = 0xFF01;
    public static final int JEN_UHIP2P_NTY_NTPP_STATS                  = 0xFF02;
    public static final int JEN_UHIP2P_NTY_TURN_STATS                  = 0xFF04;

    public static final int JEN_UHIP2P_STATS_NTPP_IE_BIGDATA           = 0x300;

    /**
     * This block runs without gaps from 0x301 to 0x30C, directly after the 0x300 value above.
     */
    public static final int JEN_UHIP2P_TURN_IE_REASON_CODE             = 0x301;
    public static final int JEN_UHIP2P_TURN_IE_REASON_RFC_CODE         = 0x302;
    public static final int JEN_UHIP2P_TURN_IE_RESULT                  = 0x303;
    public static final int JEN_UHIP2P_TURN_IE_START_DATE              = 0x304;
    public static final int JEN_UHIP2P_TURN_IE_TIME_COST               = 0x305;
    public static final int JEN_UHIP2P_TURN_IE_ALLOC_TIME_COST         = 0x306;
    public static final int JEN_UHIP2P_TURN_IE_PERMIS_TIME_COST        = 0x307;
    public static final int JEN_UHIP2P_TURN_IE_CHANNEL_BIND_TIME_COST  = 0x308;
    public static final int JEN_UHIP2P_TURN_IE_NETWORK_CONSUME         = 0x309;
    public static final int JEN_UHIP2P_TURN_IE_SEND_TYPE               = 0x30A;
    public static final int JEN_UHIP2P_TURN_IE_BANDWIDTH               = 0x30B;
    public static final int JEN_UHIP2P_TURN_IE_TRACE_ID                = 0x30C;

    /**
     * Values in this block run from 0x200 to 0x22a, but declaration order is not numeric order:
     * 0x210 precedes 0x20F, 0x213 precedes 0x212, and 0x21d comes after 0x21f. Check the values,
     * not the position, before adding or reusing a number.
     */
    public static final int JEN_UHIP2P_TRVS_RST_IE_RST                = 0x200;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NET_OPERA          = 0x201;
    public static final int JEN_UHIP2P_TRVS_RST_IE_WLAN_TYPE          = 0x202;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DATA_TYPE          = 0x203;
    public static final int JEN_UHIP2P_TRVS_RST_IE_SUPT_UPNP          = 0x204;
    public static final int JEN_UHIP2P_TRVS_RST_IE_SUPT_IPV6          = 0x205;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_NETWORK_TYPE   = 0x206;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_NETWORK_OPERA  = 0x207;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_WLAN_TYPE      = 0x208;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_DATA_TYPE      = 0x209;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_SUPT_UPNP      = 0x20A;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DST_SUPT_IPV6      = 0x20B;
    public static final int JEN_UHIP2P_TRVS_RST_IE_FLOW_CTL           = 0x20C;
    public static final int JEN_UHIP2P_TRVS_RST_IE_ROUTE              = 0x20D;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TTL                = 0x20E;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TRS_TIME_COST      = 0x210;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DELAY_TIME         = 0x20F;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_TIME_COST      = 0x211;
    public static final int JEN_UHIP2P_TRVS_RST_IE_BIND_TIME_COST     = 0x213;
    public static final int JEN_UHIP2P_TRVS_RST_IE_HAND_TIME_COST     = 0x212;
    public static final int JEN_UHIP2P_TRVS_RST_IE_P2P_TIME_COST      = 0x214;
    public static final int JEN_UHIP2P_TRVS_RST_IE_ALL_TIME_COST      = 0x215;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_IP             = 0x216;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TUNNEL_PRIO        = 0x217;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NET_SPEED          = 0x218;
    public static final int JEN_UHIP2P_TRVS_RST_IE_IN_WHITELIST       = 0x219;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TTL_MODIFIED       = 0x21a;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_IP_CHANGED     = 0x21b;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NETWORK_TYPE       = 0x21c;
    public static final int JEN_UHIP2P_TRVS_RST_IE_ALGO               = 0x21e;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TRANS_DATE         = 0x21f;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_TYPE           = 0x21d;
    public static final int JEN_UHIP2P_TRVS_RST_IE_REMOTE_NAT_TYPE    = 0x220;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TIME_COST          = 0x221;
    public static final int JEN_UHIP2P_TRVS_RST_IE_TRACE_ID           = 0x222;
    public static final int JEN_UHIP2P_TRVS_RST_IE_PKT_STATISTICS     = 0x223;
    public static final int JEN_UHIP2P_TRVS_RST_IE_REPORT_FLAG        = 0x224;
    public static final int JEN_UHIP2P_TRVS_RST_IE_ROOM_ID            = 0x225;
    public static final int JEN_UHIP2P_TRVS_RST_IE_LOCAL_IPV6_ADDR_SEGMENT = 0x226;
    public static final int JEN_UHIP2P_TRVS_RST_IE_REMOTE_IPV6_ADDR_SEGMENT = 0x227;
    public static final int JEN_UHIP2P_TRVS_RST_IE_DETECT_NAT_PORTS = 0x228;
    public static final int JEN_UHIP2P_TRVS_RST_IE_NAT_SUBTYPE        = 0x229;
    public static final int JEN_UHIP2P_TRVS_RST_IE_REMOTE_NAT_IP      = 0x22a;

    /**
     * Block from 0x100 to 0x108 with no gaps.
     */
    public static final int JEN_UHIP2P_ERR_RPT_IE_FAIL_REASON         = 0x100;
    public static final int JEN_UHIP2P_ERR_RPT_IE_DESCPTION           = 0x101;
    public static final int JEN_UHIP2P_ERR_RPT_IE_TIME_COST           = 0x102;
    public static final int JEN_UHIP2P_ERR_RPT_IE_NETWORK_CONSUME     = 0x103;
    public static final int JEN_UHIP2P_ERR_RPT_IE_ALGO                = 0x104;
    public static final int JEN_UHIP2P_ERR_RPT_IE_LOCAL_NAT_TYPE      = 0x105;
    public static final int JEN_UHIP2P_ERR_RPT_IE_REMOTE_NAT_TYPE     = 0x106;
    public static final int JEN_UHIP2P_ERR_RPT_IE_TRACE_ID            = 0x107;
    public static final int JEN_UHIP2P_ERR_RPT_IE_TRANSFER_DATE       = 0x108;

    public static final int JEN_UHIP2P_CFG_P2P_SUPPORT_RELAY  = 9;
    public static final int JEN_UHIP2P_CFG_P2P_WAIT_RSP_MAX_TIME  = 10;



    /**
     * Listener for one object's incoming data; onDataReceived passes objId, the array and length
     * through unchanged.
     */
    public interface DataReceiver {
        void onDataReceived(int objId, byte[] data, int length);
    }

    // JNI native method
    private static native int init();
    private static native int destroy();
    private static native int objAlloc(int comId, int objType);
    private static native void objFree(int objId);
    private static native int qosMeasure(int objId);
    private static native int send(int objId, int msgType, byte[] data);
    /**
     * Called by setDataReceiverCallBack before the listener is stored.
     */
    private static native int initDataReceiver(int objId);





    // public methods
    public static int initial() {
        // Loading must precede init below, since a native method called before its library is
        // loaded throws UnsatisfiedLinkError.
        UspSys.loadLibrary("usphip2p");
        // A new map on each call discards listeners left from an earlier session.
        UspHip2p.sCallback = Collections.synchronizedMap(new HashMap<Integer, DataReceiver>());
        return init();
    }

    public static int deactivate() {
        // After this, setDataReceiverCallBack, removeDataReceiverCallBack and onDataReceived throw
        // NullPointerException until initial runs again.
        UspHip2p.sCallback = null;

        return destroy();
    }

    public static void freeObj (int objId) {
        objFree(objId);
    }

    public static int qosMeasureById(int objId) {
        UspLog.d(TAG, "hip2p qosMeasure start objId in usphip2p="+objId);
        return qosMeasure(objId);
    }

    public static int sendData(int objId, char msgType, byte[] data) {
        // The char msgType widens to the native int parameter, so only 0 to 65535 can be sent; for
        // example (char) 31 arrives as 31.
        return send(objId, msgType, data);
    }

    public static int setCallback(int objId, UspSysCb cb) {
        // Registers under the fixed key 157 together with objId; unsetCallback uses the same key,
        // so the same objId must be passed there to remove it.
        return UspSys.registerCallBack(157, objId, cb);
    }

    public static int unsetCallback(int objId) {
        return UspSys.unregisterCallBack(157, objId);
    }

    public static void setDataReceiverCallBack(int objId, DataReceiver dataReceiver){
        UspLog.d(TAG, "hip2p setDataReceiverCallBack objId=" + objId);
        // Receiving is enabled natively before the listener is stored, so data delivered in
        // between finds no entry and onDataReceived drops it.
        UspHip2p.initDataReceiver(objId);
        // A second call for the same objId replaces the earlier listener.
        UspHip2p.sCallback.put(objId, dataReceiver);
    }

    public static void removeDataReceiverCallBack(int objId){
        UspLog.d(TAG, "hip2p removeDataReceiverCallBack objId=" + objId);
        // Only the Java entry is removed and no native call is made, so later data for this id is
        // dropped by onDataReceived.
        UspHip2p.sCallback.remove(objId);
    }

    public static void onDataReceived(int objId, byte[] data, int length){
        DataReceiver receiver = UspHip2p.sCallback.get(objId);
        // Ids with no registered listener are ignored without any error.
        if (receiver != null) {
            receiver.onDataReceived(objId, data, length);
        }
    }
}
