/*
 * Places an outgoing call to one device. It takes the first phone number and the first device
 * comId of the request and builds a RemoteCallInfo of the SMART call type. It records the device
 * type on both the call info and the connection, then starts the session through HwCallApi and
 * stores it on the connection.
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

public class SmartPlaceCaller extends PlaceCaller {
    private static final String TAG = "SmartPlaceCaller";

    public SmartPlaceCaller(CaasVoipConnection caasVoipConnection, ConnectionRequest request) {
        super(caasVoipConnection, request);
    }

    @Override
    public void dialing() {
        // A failed state check returns without reporting any call failure.
        if (!checkConnectionState()) {
            return;
        }

        List<String> contactNumberList = getPhoneNumberList();
        List<String> deviceComIdList = getDeviceComIdList();
        // Both lists must be non-empty, otherwise the call fails with code 6; entries after the
        // first are ignored.
        if (CaasCommonUtil.isCollectionEmpty(contactNumberList) || CaasCommonUtil
                .isCollectionEmpty(deviceComIdList)) {
            placeCallFailed(6);
            return;
        }

        int deviceType = getDeviceType();
        RemoteCallInfo remoteCallInfo = new RemoteCallInfo(contactNumberList.get(0),
                RemoteCallInfo.CallType.SMART.ordinal(), deviceComIdList.get(0));
        remoteCallInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(deviceType));
        Log.i(TAG, "placeCall: " + remoteCallInfo);
        mConnection.setDeviceType(deviceType);

        setVideoEncoder();
        HwCallSession session = HwCallApi.initiateCall(VideoProfile.isVideo(mConnection.getRequestVideoState()) ? 1 : 0,
                remoteCallInfo, mConnection.getInitiateCallIntent());
        mConnection.setCallSession(session);
    }
}
