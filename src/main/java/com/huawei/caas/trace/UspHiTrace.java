/*
 * Static JNI bridge to the native trace library. initial loads and initialises it, the native
 * methods create traces, spans and points, and setCallback routes the library's messages to a
 * UspSysCb.
 */
package com.huawei.caas.trace;

import com.huawei.caas.utils.HwLogUtil;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class UspHiTrace {
    /**
     * Element indexes and message type that CaasTraceManager reads when unpacking a trace report.
     */
    public static final int JEN_UHITRACE_IE_TRACE_ID = 0;
    public static final int JEN_UHITRACE_IE_TRACE_JSON = 1;
    public static final int JEN_UHITRACE_MSG_TRACE_REPORT = 1;
    public static final int PID_HITRACE = 174;
    private static final String TAG = "UspHiTrace";

    public static native CaasTrace createSpan(CaasTrace caasTrace, int tagIndex, CaasTracePoint caasTracePoint);

    public static native CaasTrace createTrace(int tagIndex, CaasTracePoint caasTracePoint);

    public static native CaasTrace createTraceWithTraceId(String traceId, int tagIndex, CaasTracePoint caasTracePoint);

    /**
     * Public entry point to the private native destroy.
     */
    public static int deactivate() {
        return destroy();
    }

    private static native int destroy();

    public static native void endTrace(CaasTrace caasTrace, CaasTracePoint caasTracePoint);

    private static native int init();

    public static int initial() {
        try {
            // A missing or unloadable library is caught and reported as -1 instead of letting
            // UnsatisfiedLinkError propagate.
            UspSys.loadLibrary("usphitrace");
        } catch (UnsatisfiedLinkError e) {
            HwLogUtil.w(TAG, "load hitrace failed.");
            return -1;
        }
        // Returns init's result; CaasTraceManager treats anything other than 0 as failure.
        return init();
    }

    public static native int objAlloc(int instanceId, int flags);

    public static native void objFree(int objId);

    public static native void point(CaasTrace caasTrace, CaasTracePoint caasTracePoint);

    public static native void pointOnTraceTag(int tagIndex, CaasTracePoint caasTracePoint);

    public static int setCallback(int instanceId, UspSysCb uspSysCb) {
        // 174 is the same value as PID_HITRACE.
        return UspSys.registerCallBack(174, instanceId, uspSysCb);
    }

    public static int unsetCallback(int instanceId) {
        return UspSys.unregisterCallBack(174, instanceId);
    }
}
