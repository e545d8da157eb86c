/*
 * Java bridge to the native "usphitun" module. Its IE, service, operation and message codes are
 * passed to the native side. A volatile flag makes initial() load and init only once until a
 * successful deactivate() clears it. objAlloc and objFree handle native objects by int id.
 * Callbacks go through UspSys under the literal 152.
 */
package com.huawei.usp;

public class UspHiTun {
    private static native int init();

    /**
     * IE codes have gaps: 0, 1 and 2, then 6 through 9, then 0x0d.
     */
    public static final int JEN_UHITUN_IE_RMTDEVCOMID =
        0x00000000;                   // 远端devcomid
    public static final int JEN_UHITUN_IE_LOCDEVCOMID =
        0x00000001;                   // 本地devcomid
    public static final int JEN_UHITUN_IE_LOCACCOUNTID =
        0x00000002;                   // 本地account
    public static final int JEN_UHITUN_IE_ERRCODE =
        0x00000006;                   // 错误码
    public static final int JEN_UHITUN_IE_ERRDESC =
        0x00000007;                   // 错误描述
    public static final int JEN_UHITUN_IE_OPERATIONCODE =
        0x00000008;
    public static final int JEN_UHITUN_IE_SERVICEID =
        0x00000009;
    public static final int JEN_UHITUN_IE_TRACEID =
        0x0000000d;
        
    public static final int JEN_UHITUN_SERVICE_QUERY = 6;
    
    /**
     * Operation codes sit at 0xff00 and 0xff02, with no constant for 0xff01.
     */
    public static final int JEN_UHITUN_OPERATION_TUN_CREATE =
        0x0000ff00;
    public static final int JEN_UHITUN_OPERATION_DEVICE_QUERY =
        0x0000ff02;

    public static final int JEN_UHITUN_MSG_TUNNEL_QUERY_DEVICE =
        0x00000065;
    public static final int JEN_UHITUN_MSG_TUNNEL_QUERY_RESULT =
        0x00000066;

    public static native void objFree(int obj_id);
    public static native int objAlloc(int client_id, int proc_id);

    private static volatile boolean sInited = false;

    public static int initial() {
        // Once the flag is set, every later call returns 0 without loading the library or calling
        // init, so that 0 does not come from native init.
        if (sInited) {
            return 0;
        } else {
            sInited = true;
        }
        UspSys.loadLibrary("usphitun");
        return init();
    }

    private static native int destroy();

    /**
     * sInited is cleared after a successful destroy, so a later initial() calls init() again.
     */
    public static int deactivate() {
        int ret = destroy();
        // A nonzero destroy result leaves sInited set, so initial() keeps returning 0 without
        // calling init().
        if (ret == 0) {
            sInited = false;
        }
        return ret;
    }

    public static int setCallback(int obj_id, UspSysCb callback) {
        // Keyed by (152, obj_id); unsetCallback must pass the same obj_id.
        return UspSys.registerCallBack(152, obj_id, callback);
    }

    public static int unsetCallback(int obj_id) {
        return UspSys.unregisterCallBack(152, obj_id);
    }
};
