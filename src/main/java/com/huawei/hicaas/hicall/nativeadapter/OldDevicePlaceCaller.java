/*
 * Dials an old-format VoIP number as a specified-device call. PlaceCaller calls dialing after RTC
 * init succeeds. dialing checks the connection, takes the first converted number, reads the device
 * type from the request extras and records it on the connection, then sets the encoder before
 * initiating the call and storing the returned session on the connection.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.os.BaseBundle;
import android.telecom.ConnectionRequest;
import android.telecom.VideoProfile;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.hicaas.base.utils.CaasCommonUtil;

import java.util.List;

/**
 * 原生应用 VoIP 老设备外呼类
 */
public class OldDevicePlaceCaller extends PlaceCaller {
    private static final String TAG = "OldDevicePlaceCaller";

    public OldDevicePlaceCaller(CaasVoipConnection connection, ConnectionRequest request) {
        super(connection, request);
    }

    @Override
    public void dialing() {
        if (!checkConnectionState()) {
            return;
        }
        List<String> phoneNumberList = getPhoneNumberList();
        // An empty number list fails the call with REASON_FAIL_NUMBERLIST_EMPTY, which maps to a
        // plain ERROR disconnect.
        if (CaasCommonUtil.isCollectionEmpty(phoneNumberList)) {
            placeCallFailed(REASON_FAIL_NUMBERLIST_EMPTY);
            return;
        }
        BaseBundle extras = mRequest.getExtras();
        // Returns without calling placeCallFailed, so the connection's state is not changed here.
        if (extras == null) {
            Log.e(TAG, "dialing extras is null");
            return;
        }
        // Falls back to the UNKNOWN device type value when the extra is absent.
        int deviceType = extras.getInt(NativeAdapterUtil.EXTRA_DEVICE_TYPE, DeviceTypeEnum.UNKNOWN.value());
        // Only the first number is used. It is passed both as the phone number and as the third
        // argument, and the call type is given as the enum's ordinal.
        RemoteCallInfo info = new RemoteCallInfo(phoneNumberList.get(0), RemoteCallInfo.CallType.SPECIFIED_DEVICE
                .ordinal(), phoneNumberList.get(0));
        info.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(deviceType));

        Log.i(TAG, "placeCall: " + info);
        mConnection.setDeviceType(deviceType);
        setVideoEncoder();
        // 1 for a video call, 0 for a voice call
        HwCallSession callSession = HwCallApi.initiateCall(VideoProfile.isVideo(mConnection.getRequestVideoState())
            ? 1 : 0, info, mConnection.getInitiateCallIntent());
        mConnection.setCallSession(callSession);
    }
}
