/*
 * Base for outgoing calls placed through a telecom Connection. placeCall opens an INIT_RTC trace
 * span and starts RTC engine init through an anonymous InitRtcBaseHelper. The helper's callbacks
 * either fail the call with a mapped reason or, on success, run the service's post-init step on a
 * first init and then call the subclass's dialing. Subclasses implement dialing with shared
 * helpers that check the connection state, read numbers and device ids from the request extras,
 * set the encoder and report failure. placeCallFailed disconnects the connection and closes its
 * trace, and does nothing once the connection is already disconnected.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Intent;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.DisconnectCause;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.helper.model.LocalInfo;
import com.huawei.hicaas.hicall.core.HiCallBaseService;
import com.huawei.hicaas.hicall.utils.InitRtcBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生应用外呼类
 */
public abstract class PlaceCaller {

    private static final String TAG = "PlaceCaller";

    protected static final int VIDEO_HEIGHT = 1080;

    protected static final int VIDEO_WIDTH = 1920;

    protected static final int VIDEO_BITRATE = 3000;

    protected static final int VIDEO_FRAME_RATE = 30;

    protected static final int ROTATE = -1;

    /**
     * Failure reasons passed to placeCallFailed. Codes 0 to 4 get a network-exception disconnect
     * reason; all other codes get a plain ERROR cause.
     */
    public static final int REASON_FAIL_CODE_SERVER = 0;

    public static final int REASON_FAIL_CODE_DEVCOMID_CONFLICT = 1;

    public static final int REASON_FAIL_CODE_LOGIN = 2;

    public static final int REASON_FAIL_CODE_GET_LOCAL_INFO = 3;

    public static final int REASON_FAIL_CODE_NO_COMMUNICATION_ID = 4;

    public static final int REASON_FAIL_CODE_PRIVACY = 5;

    public static final int REASON_FAIL_NUMBERLIST_EMPTY = 6;

    public static final int REASON_FAIL_CODE_RTNFAIL = 7;

    public static final int REASON_FAIL_CODE_SWITCH_OFF = 8;

    public static final int REASON_FAIL_CODE_INITRTC_ERROR = 9;

    public static final int REASON_FAIL_CODE_MULTI_JOIN_FAILED = 10;

    protected ConnectionRequest mRequest;

    protected CaasVoipConnection mConnection;

    /**
     * Looked up once in the constructor and may be null. On a first init, a null service is
     * treated as failing the post-init step.
     */
    private HiCallBaseService mCallService;

    public PlaceCaller(CaasVoipConnection connection, ConnectionRequest request) {
        mConnection = connection;
        mRequest = request;
        mCallService = ServiceFactory.get(HiCallBaseService.class);
    }

    public void placeCall() {
        // The connection's trace is the parent of both the init span and the engine-creation span.
        CaasTrace initTrace = mConnection.getCaasTrace();
        CaasTrace trace = CaasTraceManager.getInstance().createSpan(initTrace, CaasTrace.TagEnum.INIT_RTC,
                CaasTracePoint.buildOpenTracePoint().setFuncName("PlaceCaller#placeCall"));
        InitRtcBaseHelper initRtcBaseHelper = new InitRtcBaseHelper(NativeAdapterUtil.getEGLContext()) {
            @Override
            public void onInitRtcFail(int errorCode) {
                CaasTraceManager.getInstance().endTrace(trace,
                        CaasTracePoint.buildCloseTracePoint().setFuncName("PlaceCaller#onInitRtcFail")
                        .putValue("errorCode", errorCode));
                // map the init helper's error codes to place call failure reasons
                switch (errorCode) {
                    // For example, errorCode 2 becomes REASON_FAIL_CODE_RTNFAIL (7). Any unlisted
                    // code, say 5, becomes REASON_FAIL_CODE_SERVER (0), which then gets the
                    // network-exception reason.
                    case 1:
                        placeCallFailed(REASON_FAIL_CODE_GET_LOCAL_INFO);
                        break;
                    case 2:
                        placeCallFailed(REASON_FAIL_CODE_RTNFAIL);
                        break;
                    case 3:
                    case 4:
                        placeCallFailed(REASON_FAIL_CODE_INITRTC_ERROR);
                        break;
                    default:
                        placeCallFailed(REASON_FAIL_CODE_SERVER);
                        break;
                }
            }

            @Override
            public void processLocalInfo(LocalInfo localInfo, int errorCode, Intent intent) {
                // A null localInfo is routed through onInitRtcFail(1), so the init span is closed
                // and the call fails with REASON_FAIL_CODE_GET_LOCAL_INFO.
                if (localInfo != null) {
                    checkAppIdAndRtnToken(localInfo);
                } else {
                    onInitRtcFail(1);
                }
            }

            @Override
            public void onInitRtcSuccess(boolean isNewInitRtc) {
                CaasTraceManager.getInstance().endTrace(trace,
                    CaasTracePoint.buildCloseTracePoint().setFuncName("PlaceCaller#onInitRtcSuccess")
                    .putValue("isFirstInit", isNewInitRtc));
                // The engine is created only on the first init. If that fails, the create span is
                // closed and the call fails with an init error without dialing.
                if (isNewInitRtc) {
                    CaasTrace createTrace =
                        CaasTraceManager.getInstance().createSpan(initTrace, CaasTrace.TagEnum.CREATE_RTC_ENGINE,
                            CaasTracePoint.buildOpenTracePoint().setFuncName("PlaceCaller#onInitRtcSuccess"));
                    boolean createRETResult = mCallService != null && mCallService.doAfterRtcInited();
                    if (!createRETResult) {
                        CaasTraceManager.getInstance().endTrace(createTrace,
                            CaasTracePoint.buildCloseTracePoint().setFuncName("PlaceCaller#onInitRtcSuccess")
                                    .setDesc("fail"));
                        placeCallFailed(REASON_FAIL_CODE_INITRTC_ERROR);
                        return;
                    }
                    CaasTraceManager.getInstance().endTrace(createTrace,
                        CaasTracePoint.buildCloseTracePoint().setFuncName("PlaceCaller#onInitRtcSuccess")
                                .setDesc("succ"));
                }
                // Reached on both first and repeat inits, but only when the engine-creation step
                // did not fail.
                dialing();
            }
        };
        // The outcome arrives only through the callbacks overridden above.
        initRtcBaseHelper.initRtcEngine();
    }

    public void placeCallFailed(int errorCode) {
        // Guards against disconnecting and closing the trace a second time after the connection
        // has already ended.
        if (mConnection.getState() == Connection.STATE_DISCONNECTED) {
            Log.w(TAG, "placeCallFailed - connection has disconnected");
            return;
        }
        Log.d(TAG, "placeCallFailed - errorCode: " + errorCode);

        // Plain ERROR is the default. For example, REASON_FAIL_NUMBERLIST_EMPTY (6) keeps it,
        // while REASON_FAIL_CODE_LOGIN (2) gets the network-exception reason string.
        DisconnectCause disconnectCause = new DisconnectCause(DisconnectCause.ERROR);
        switch (errorCode) {
            case REASON_FAIL_CODE_NO_COMMUNICATION_ID:
            case REASON_FAIL_CODE_GET_LOCAL_INFO:
            case REASON_FAIL_CODE_DEVCOMID_CONFLICT:
            case REASON_FAIL_CODE_LOGIN:
            case REASON_FAIL_CODE_SERVER:
                disconnectCause = new DisconnectCause(DisconnectCause.ERROR, null, null,
                        "huawei.telephony.DISCONNECT_REASON_NETWORK_EXCEPTION");
                break;
            default:
                break;
        }
        mConnection.doOnDisconnected(disconnectCause);
        // The connection's top-level trace is closed after the disconnect, with the error code
        // attached.
        CaasTraceManager.getInstance().endTrace(mConnection.getCaasTrace(),
            CaasTracePoint.build(CaasTracePoint.TypeEnum.TRACE_CLOSE, "placeCallFailed")
            .setFuncName("PlaceCaller#placeCallFailed")
            .putValue("errorCode", errorCode));
    }

    /**
     * Subclasses call this first in dialing, because dialing runs after RTC init and the
     * connection may have been disconnected in the meantime.
     */
    public boolean checkConnectionState() {
        if (mConnection.getState() == Connection.STATE_DISCONNECTED) {
            Log.w(TAG, "placeCall - connection has disconnected");
            return false;
        }
        return true;
    }

    public void setVideoEncoder() {
        ConnectionNormalHelper.setVideoEncoder(mConnection);
    }

    public int getDeviceType() {
        // Returns 0 when there are no extras, and Bundle.getInt also returns 0 when the key is
        // missing.
        if (mRequest.getExtras() != null) {
            return mRequest.getExtras().getInt(NativeAdapterUtil.EXTRA_DEVICE_TYPE);
        }
        return 0;
    }

    public List<String> getDeviceComIdList() {
        if (mRequest.getExtras() != null) {
            try {
                // Returns null when extras exist but the key is absent. A read error gives an
                // empty list instead.
                return mRequest.getExtras().getStringArrayList("extra_deviceComId");
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, "getDeviceComIdList error");
                return new ArrayList<String>();
            }
        }
        return new ArrayList<String>();
    }

    public abstract void dialing();

    /**
     * Returns null when the request has no extras, and an empty list when neither the extras nor
     * the connection address yield a number. Otherwise every number is kept in order, with old
     * VoIP formats converted to the standard format.
     */
    public List<String> getPhoneNumberList() {
        Bundle bundle = mRequest.getExtras();
        if (bundle == null) {
            Log.e(TAG, "getPhoneNumberList:extras is null.");
            return null;
        }
        List<String> inputPhoneList =
            bundle.getStringArrayList("extra_phone_numbers");
        if (CaasCommonUtil.isCollectionEmpty(inputPhoneList)) {
            inputPhoneList = new ArrayList<>();
            // Falls back to the connection address. For example, an address of tel:12345 with no
            // number list in the extras yields the list [12345].
            String phoneNumber = mConnection.getAddress().getSchemeSpecificPart();
            if (TextUtils.isEmpty(phoneNumber)) {
                return inputPhoneList;
            }
            inputPhoneList.add(phoneNumber);
        }

        List<String> phoneNumbers = new ArrayList<>(inputPhoneList.size());
        for (String phoneNumber : inputPhoneList) {
            if (CaasCommonUtil.isOldCaasVoipNumber(phoneNumber)) {
                // old VoIP numbers are converted to the standard format
                phoneNumbers.add(CaasCommonUtil.formatStandardVoipNumber(phoneNumber));
            } else {
                phoneNumbers.add(phoneNumber);
            }
        }
        return phoneNumbers;
    }
}
