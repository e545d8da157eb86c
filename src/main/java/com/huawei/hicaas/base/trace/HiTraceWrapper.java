/*
 * Wraps the HiTrace API so that named traces can be started, annotated and ended, keeping the
 * active HiTraceId for each name in a static map. Support is decided once, at class load. When
 * support is off, every public method except checkTraceStarted returns without effect. A trace
 * must be opened with traceBegin, traceBeginWithTraceId or createSpan before setId, tracePoint or
 * traceEnd act on it. traceEnd removes the name, so the same trace can be started again.
 */
package com.huawei.hicaas.base.trace;

import android.util.Log;

import com.huawei.android.app.HiTrace;
import com.huawei.android.app.HiTraceId;
import com.huawei.android.os.BuildEx;

import java.util.HashMap;
import java.util.Map;

public class HiTraceWrapper {
    private static final String HITRACEID_CLASS_NAME = "com.huawei.android.app.HiTraceId";
    private static final String HITRACR_CLASS_NAME = "com.huawei.android.app.HiTrace";
    private static final int ID_LENGTH = 16;
    private static final String TAG = "HiTraceWrapper";
    public static final int TRACE_ID_RADIX = 16;
    /**
     * Stays null when the HiTrace classes are missing. The support flag is then false, so the
     * methods that use the map without a null check are never reached.
     */
    private static Map<String, HiTraceId> sCurrentTrace = null;
    private static boolean sIsSupportHiTraceApi = true;

    static {
        // Loading both classes by name detects whether the platform provides them. A missing
        // class, or an EMUI SDK level below 27, turns off all tracing.
        try {
            Class.forName(HITRACR_CLASS_NAME);
            Class.forName(HITRACEID_CLASS_NAME);
            sCurrentTrace = new HashMap();
        } catch (ClassNotFoundException e) {
            sIsSupportHiTraceApi = false;
        }
        if (BuildEx.VERSION.EMUI_SDK_INT < 27) {
            sIsSupportHiTraceApi = false;
        }
        Log.i(TAG, "sIsSupportHiTraceApi:" + sIsSupportHiTraceApi);
    }

    public static boolean checkTraceStarted(String traceName) {
        Map<String, HiTraceId> map = sCurrentTrace;
        return map != null && map.containsKey(traceName);
    }

    /**
     * Unlike the begin methods, this does not check the name against the accepted list. A name
     * already in the map is logged and its stored ID is left unchanged.
     */
    public static void createSpan(String traceName) {
        if (sIsSupportHiTraceApi) {
            if (sCurrentTrace.containsKey(traceName)) {
                Log.e(TAG, "createSpan traceName:" + traceName + ", already started");
                return;
            }
            Log.i(TAG, "createSpan traceName:" + traceName);
            sCurrentTrace.put(traceName, HiTrace.createSpan());
        }
    }

    private static boolean isValidTraceName(String traceName) {
        // Only these seven names are accepted by setId and the begin methods; any other name is
        // logged and rejected.
        switch (traceName) {
            case "GET_HMSINFO":
            case "MISSED_CALL":
            case "LOGIN":
            case "GET_PUSHTOKEN":
            case "RECV_CREATE":
            case "PUSH_CALL":
            case "GET_COMTOKEN":
                return true;
            default:
                Log.e(TAG, "invalid traceName:" + traceName);
                return false;
        }
    }

    public static void setId(String traceName, String traceIdStr) {
        if (sIsSupportHiTraceApi && isValidTraceName(traceName)) {
            if (!sCurrentTrace.containsKey(traceName)) {
                Log.e(TAG, "setId, but trace not started:" + traceName);
                return;
            }
            // The ID is built from the string's bytes in the platform default charset and must be
            // exactly 16 bytes long. Any other length returns without an error log and leaves the
            // stored ID unchanged.
            if (traceIdStr != null) {
                byte[] bytes = traceIdStr.getBytes();
                Log.d(TAG, "setId, traceBytes size:" + bytes.length);
                if (bytes.length == 16) {
                    HiTraceId hiTraceId = new HiTraceId(bytes);
                    HiTrace.setId(hiTraceId);
                    sCurrentTrace.put(traceName, hiTraceId);
                    return;
                }
                return;
            }
            Log.e(TAG, "setId traceIdStr is null");
        }
    }

    public static void traceBegin(String traceName) {
        traceBeginWithTraceId(traceName, 0);
    }

    public static void traceBeginWithTraceId(String traceName, long chainId) {
        if (sIsSupportHiTraceApi && isValidTraceName(traceName)) {
            if (sCurrentTrace.containsKey(traceName)) {
                Log.i(TAG, "traceBeginWithTraceId trace already started:" + traceName);
                return;
            }
            Log.i(TAG, "traceBeginWithTraceId traceName:" + traceName);
            HiTraceId begin = HiTrace.begin(traceName, 0);
            // A non-zero chainId replaces the ID returned by begin: a new ID carrying that chain
            // ID is made current and stored, so traceEnd later ends that ID. With chainId 0, which
            // is what traceBegin passes, the ID from begin is stored.
            if (chainId != 0) {
                HiTraceId hiTraceId = new HiTraceId();
                hiTraceId.setChainId(chainId);
                HiTrace.setId(hiTraceId);
                sCurrentTrace.put(traceName, hiTraceId);
                return;
            }
            sCurrentTrace.put(traceName, begin);
        }
    }

    public static void traceEnd(String traceName) {
        if (sIsSupportHiTraceApi) {
            if (!sCurrentTrace.containsKey(traceName)) {
                Log.e(TAG, "traceEnd, but trace not started:" + traceName);
                return;
            }
            Log.i(TAG, "traceEnd: " + traceName);
            HiTrace.end(sCurrentTrace.get(traceName));
            sCurrentTrace.remove(traceName);
        }
    }

    public static void tracePoint(String traceName, String message) {
        if (!sIsSupportHiTraceApi) {
            return;
        }
        if (!sCurrentTrace.containsKey(traceName)) {
            Log.e(TAG, "tracePoint traceName:" + traceName + ", not started");
            return;
        }
        HiTrace.tracePoint(4, sCurrentTrace.get(traceName), "", new Object[]{message});
    }
}
