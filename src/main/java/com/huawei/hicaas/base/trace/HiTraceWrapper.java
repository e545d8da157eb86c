package com.huawei.hicaas.base.trace;

import android.util.Log;

import com.huawei.android.app.HiTrace;
import com.huawei.android.app.HiTraceId;
import com.huawei.android.os.BuildEx;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one HiTraceId per trace name; every call becomes a no-op when the HiTrace classes are
 * missing or the EMUI SDK level is below 27.
 */
public class HiTraceWrapper {
    private static final String HITRACEID_CLASS_NAME = "com.huawei.android.app.HiTraceId";
    private static final String HITRACR_CLASS_NAME = "com.huawei.android.app.HiTrace";
    private static final int ID_LENGTH = 16;
    private static final String TAG = "HiTraceWrapper";
    public static final int TRACE_ID_RADIX = 16;
    private static Map<String, HiTraceId> sCurrentTrace = null;
    private static boolean sIsSupportHiTraceApi = true;

    static {
        try {
            Class.forName(HITRACR_CLASS_NAME);
            Class.forName(HITRACEID_CLASS_NAME);
            // The map is created only when both classes load, so the support flag guards each
            // later access; checkTraceStarted checks for null instead.
            sCurrentTrace = new HashMap();
        } catch (ClassNotFoundException e) {
            sIsSupportHiTraceApi = false;
        }
        // Applied after the class probe, so the API stays off on old EMUI even when the classes
        // exist.
        if (BuildEx.VERSION.EMUI_SDK_INT < 27) {
            sIsSupportHiTraceApi = false;
        }
        Log.i(TAG, "sIsSupportHiTraceApi:" + sIsSupportHiTraceApi);
    }

    public static boolean checkTraceStarted(String str) {
        Map<String, HiTraceId> map = sCurrentTrace;
        return map != null && map.containsKey(str);
    }

    public static void createSpan(String str) {
        if (sIsSupportHiTraceApi) {
            // Unlike setId and traceBegin, span creation does not check the name against the
            // allowed list.
            if (sCurrentTrace.containsKey(str)) {
                Log.e(TAG, "createSpan traceName:" + str + ", already started");
                return;
            }
            Log.i(TAG, "createSpan traceName:" + str);
            sCurrentTrace.put(str, HiTrace.createSpan());
        }
    }

    /**
     * Only these names can begin a trace or have their ID set.
     */
    private static boolean isValidTraceName(String str) {
        switch (str) {
            case "GET_HMSINFO":
            case "MISSED_CALL":
            case "LOGIN":
            case "GET_PUSHTOKEN":
            case "RECV_CREATE":
            case "PUSH_CALL":
            case "GET_COMTOKEN":
                return true;
            default:
                Log.e(TAG, "invalid traceName:" + str);
                return false;
        }
    }

    public static void setId(String str, String str2) {
        if (sIsSupportHiTraceApi && isValidTraceName(str)) {
            if (!sCurrentTrace.containsKey(str)) {
                Log.e(TAG, "setId, but trace not started:" + str);
                return;
            }
            if (str2 != null) {
                byte[] bytes = str2.getBytes();
                Log.d(TAG, "setId, traceBytes size:" + bytes.length);
                // Only a 16-byte string (default charset) becomes a trace ID; any other length is
                // dropped without a log.
                if (bytes.length == 16) {
                    HiTraceId hiTraceId = new HiTraceId(bytes);
                    HiTrace.setId(hiTraceId);
                    sCurrentTrace.put(str, hiTraceId);
                    return;
                }
                return;
            }
            Log.e(TAG, "setId traceIdStr is null");
        }
    }

    public static void traceBegin(String str) {
        traceBeginWithTraceId(str, 0);
    }

    /**
     * A nonzero id replaces the begun trace's ID with one that only carries that chain id, and
     * that replacement is what traceEnd later ends.
     */
    public static void traceBeginWithTraceId(String str, long j) {
        if (sIsSupportHiTraceApi && isValidTraceName(str)) {
            if (sCurrentTrace.containsKey(str)) {
                Log.i(TAG, "traceBeginWithTraceId trace already started:" + str);
                return;
            }
            Log.i(TAG, "traceBeginWithTraceId traceName:" + str);
            // Begin runs before the chain id check, so a trace is always started even when its ID
            // is then replaced.
            HiTraceId begin = HiTrace.begin(str, 0);
            if (j != 0) {
                HiTraceId hiTraceId = new HiTraceId();
                hiTraceId.setChainId(j);
                HiTrace.setId(hiTraceId);
                sCurrentTrace.put(str, hiTraceId);
                return;
            }
            sCurrentTrace.put(str, begin);
        }
    }

    public static void traceEnd(String str) {
        if (sIsSupportHiTraceApi) {
            if (!sCurrentTrace.containsKey(str)) {
                Log.e(TAG, "traceEnd, but trace not started:" + str);
                return;
            }
            Log.i(TAG, "traceEnd: " + str);
            // Removed after ending so the same name can be started again.
            HiTrace.end(sCurrentTrace.get(str));
            sCurrentTrace.remove(str);
        }
    }

    public static void tracePoint(String str, String str2) {
        if (!sIsSupportHiTraceApi) {
            return;
        }
        if (!sCurrentTrace.containsKey(str)) {
            Log.e(TAG, "tracePoint traceName:" + str + ", not started");
            return;
        }
        HiTrace.tracePoint(4, sCurrentTrace.get(str), "", new Object[]{str2});
    }
}
