/*
 * Places an outgoing call aimed at a single device of the SPECIFIED_DEVICE call type. It uses only
 * the first phone number and first device comId from the request, tags the call info and the
 * connection with the same device type, and starts the session through HwCallApi with the
 * connection's intent.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.telecom.ConnectionRequest;
import android.telecom.VideoProfile;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.hicaas.base.utils.CaasCommonUtil;

import java.util.List;

public class SpecifiedPlaceCaller extends PlaceCaller {
    private static final String TAG = "SpecifiedPlaceCaller";

    public SpecifiedPlaceCaller(CaasVoipConnection caasVoipConnection, ConnectionRequest request) {
        super(caasVoipConnection, request);
    }

    @Override
    public void dialing() {
        if (!checkConnectionState()) {
            return;
        }

        List<String> contactNumberList = getPhoneNumberList();
        List<String> deviceComIdList = getDeviceComIdList();
        // Either list being empty fails the call with code 6 and nothing is sent.
        if (CaasCommonUtil.isCollectionEmpty(contactNumberList) || CaasCommonUtil
                .isCollectionEmpty(deviceComIdList)) {
            placeCallFailed(6);
            return;
        }

        // The same device type value goes into the call info, converted to DeviceTypeEnum, and
        // onto the connection.
        int deviceType = getDeviceType();
        RemoteCallInfo remoteCallInfo = new RemoteCallInfo(contactNumberList.get(0),
                RemoteCallInfo.CallType.SPECIFIED_DEVICE.ordinal(), deviceComIdList.get(0));
        remoteCallInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(deviceType));
        Log.i(TAG, "placeCall: " + remoteCallInfo);
        mConnection.setDeviceType(deviceType);

        setVideoEncoder();
        // The video flag is 1 when the requested video state has video, otherwise 0.
        HwCallSession session = HwCallApi.initiateCall(VideoProfile.isVideo(mConnection.getRequestVideoState()) ? 1 : 0,
                remoteCallInfo, mConnection.getInitiateCallIntent());
        mConnection.setCallSession(session);
    }
}
