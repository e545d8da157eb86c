/*
 * Dials the first number from the request as a PSTN call once RTC init has succeeded, passing null
 * where other callers pass a device id. It then stores the returned session on the connection.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.telecom.ConnectionRequest;
import android.telecom.VideoProfile;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.hicaas.base.utils.CaasCommonUtil;

import java.util.List;

/**
 * 原生应用 PSTN 外呼类
 */
public class PstnPlaceCaller extends PlaceCaller {
    private static final String TAG = "PstnPlaceCaller";

    public PstnPlaceCaller(CaasVoipConnection connection, ConnectionRequest request) {
        super(connection, request);
    }

    @Override
    public void dialing() {
        if (!checkConnectionState()) {
            return;
        }
        List<String> phoneNumberList = getPhoneNumberList();
        // An empty number list fails the call with a plain ERROR disconnect.
        if (CaasCommonUtil.isCollectionEmpty(phoneNumberList)) {
            placeCallFailed(REASON_FAIL_NUMBERLIST_EMPTY);
            return;
        }
        // Any number after the first is ignored, and the call type is passed as the enum's
        // ordinal.
        RemoteCallInfo info = new RemoteCallInfo(phoneNumberList.get(0),
                RemoteCallInfo.CallType.PSTN_DEVICE.ordinal(), null);
        Log.i(TAG, "placeCall: " + info);
        setVideoEncoder();
        // 1 for a video call, 0 for a voice call
        HwCallSession callSession = HwCallApi.initiateCall(VideoProfile.isVideo(mConnection.getRequestVideoState())
            ? 1 : 0, info, mConnection.getInitiateCallIntent());
        mConnection.setCallSession(callSession);
    }
}
