/*
 * Singleton front end to the native trace library. Construction loads and initialises the library
 * through UspHiTrace, allocates a native object, registers a system callback and, on success, sets
 * a static flag. Every create, point and end method checks that flag first, so when the library is
 * unavailable they do nothing or return null. Trace reports arrive on the callback, are unpacked
 * into a trace id and a JSON string, and go to whichever ICaasTraceCallback is registered at that
 * moment.
 */
package com.huawei.caas.trace;

import com.huawei.caas.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.Locale;

public class CaasTraceManager {
    public static final String TAG = "CaasTraceManager";
    /**
     * Static, and set only by a successful constructor, so it stays false until getInstance has
     * run once with a loadable library.
     */
    private static boolean isInited = false;
    private static ICaasTraceCallback sCaasTraceCallback = null;
    private static volatile CaasTraceManager sInstance = null;
    private static UspSysCb sUspSysCb = new UspSysCb() {
        private static final String LOG_TAG = "CaasTraceSysCallback";

        @Override // com.huawei.usp.UspSysCb
        public int onRecvMsg(UspMessage uspMessage) {
            if (uspMessage == null) {
                HwLogUtil.e("CaasTraceSysCallback", "received message is null");
                // A nonzero return signals the null message; every non-null message returns 0
                // whether or not it was handled.
                return 1;
            }
            HwLogUtil.i("CaasTraceSysCallback", "received message : " + uspMessage.getMsg());
            // Message type 1 equals UspHiTrace.JEN_UHITRACE_MSG_TRACE_REPORT; any other type is
            // only logged.
            if (uspMessage.getMsg() == 1) {
                CaasTraceManager.dispatchTraceReport(uspMessage);
            }
            return 0;
        }
    };
    private int mNativeObjId;

    private CaasTraceManager() {
        // On a nonzero result nothing else is set up and isInited stays false.
        if (UspHiTrace.initial() != 0) {
            return;
        }
        this.mNativeObjId = UspHiTrace.objAlloc(UspSys.getInitialInstanceId(), 0);
        UspHiTrace.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), sUspSysCb);
        isInited = true;
    }

    public static void dispatchTraceReport(UspMessage uspMessage) {
        handleTraceReport(uspMessage);
    }

    public static CaasTraceManager getInstance() {
        // Double-checked locking; the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (sInstance == null) {
            synchronized (CaasTraceManager.class) {
                if (sInstance == null) {
                    sInstance = new CaasTraceManager();
                }
            }
        }
        return sInstance;
    }

    public static ICaasTraceCallback getTraceCallback() {
        return sCaasTraceCallback;
    }

    private static void handleTraceReport(UspMessage uspMessage) {
        // Indexes 0 and 1 match the trace-id and trace-JSON element constants in UspHiTrace.
        String traceId = uspMessage.getString(0);
        String traceJson = uspMessage.getString(1);
        // Read once into a local so that a concurrent setTraceCallback(null) cannot clear it
        // between the null check and the call.
        ICaasTraceCallback iCaasTraceCallback = sCaasTraceCallback;
        if (iCaasTraceCallback != null) {
            iCaasTraceCallback.onTraceString(traceId, traceJson);
        }
    }

    public static void setTraceCallback(ICaasTraceCallback iCaasTraceCallback) {
        sCaasTraceCallback = iCaasTraceCallback;
        if (iCaasTraceCallback == null) {
            HwLogUtil.w(TAG, "setTraceCallback, invalid callback.");
        }
    }

    public static long traceId2Long(String traceId) {
        try {
            // Parses hex, so "1A" gives 26. Non-hex text, null, or a value above 7FFFFFFFFFFFFFFF
            // throws and yields 0.
            return Long.parseLong(traceId, 16);
        } catch (NumberFormatException e) {
            HwLogUtil.e(TAG, "traceId2Long, invalid traceId.");
            return 0;
        }
    }

    public static String traceId2Str(long traceId) {
        // 26 becomes "1A"; a negative id prints as its 16-digit two's-complement form.
        return Long.toHexString(traceId).toUpperCase(Locale.ROOT);
    }

    public CaasTrace createSpan(CaasTrace caasTrace, CaasTrace.TagEnum tagEnum, CaasTracePoint caasTracePoint) {
        if (!isInited) {
            return null;
        }
        if (tagEnum != null) {
            // Passes the tag's numeric index, not the enum, to the native call.
            return UspHiTrace.createSpan(caasTrace, tagEnum.getIndex(), caasTracePoint);
        }
        HwLogUtil.e(TAG, "createSpan, invalid traceTag.");
        return null;
    }

    public CaasTrace createTrace(CaasTrace.TagEnum tagEnum, CaasTracePoint caasTracePoint) {
        if (!isInited) {
            return null;
        }
        if (tagEnum != null) {
            return UspHiTrace.createTrace(tagEnum.getIndex(), caasTracePoint);
        }
        HwLogUtil.e(TAG, "createTrace, invalid traceTag.");
        return null;
    }

    public CaasTrace createTraceWithTraceId(String traceId, CaasTrace.TagEnum tagEnum, CaasTracePoint caasTracePoint) {
        if (!isInited) {
            return null;
        }
        if (traceId != null && tagEnum != null) {
            // Upper-cased to match the form that CaasTrace's constructors store.
            return UspHiTrace.createTraceWithTraceId(traceId.toUpperCase(Locale.ROOT), tagEnum.getIndex(), caasTracePoint);
        }
        HwLogUtil.e(TAG, "createTraceWithTraceId, invalid traceId or traceTag.");
        return null;
    }

    public void endTrace(CaasTrace caasTrace, CaasTracePoint caasTracePoint) {
        if (isInited) {
            UspHiTrace.endTrace(caasTrace, caasTracePoint);
        }
    }

    public void point(CaasTrace caasTrace, CaasTracePoint caasTracePoint) {
        if (isInited) {
            UspHiTrace.point(caasTrace, caasTracePoint);
        }
    }

    public void pointOnTraceTag(CaasTrace.TagEnum tagEnum, CaasTracePoint caasTracePoint) {
        if (isInited) {
            if (tagEnum != null) {
                UspHiTrace.pointOnTraceTag(tagEnum.getIndex(), caasTracePoint);
            } else {
                HwLogUtil.e(TAG, "pointOnTraceTag, invalid traceTag.");
            }
        }
    }
}
