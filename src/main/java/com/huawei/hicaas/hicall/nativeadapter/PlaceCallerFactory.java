/*
 * Chooses the PlaceCaller subclass for an outgoing request. The checks run in a fixed order: null
 * arguments return null, missing extras give ErrorPlaceCaller, an old-format VoIP address gives
 * OldDevicePlaceCaller, and the multi-party flag gives MultiPartyPlaceCaller. Only after those
 * does getCallType pick between the specified-device, smart and HiCall callers. Because of this
 * order, an old-format address wins over the multi-party flag.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.os.Bundle;
import android.telecom.ConnectionRequest;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.hicaas.base.utils.CaasCommonUtil;

import java.util.List;

/**
 * 原生应用外呼类工厂
 */
public class PlaceCallerFactory {
    private static final String IS_MULTI_PARTY_HICALL = "key_is_multiparty_call";

    private static final String TAG = "PlaceCallerFactory";

    private PlaceCallerFactory() {
    }

    public static final PlaceCaller create(CaasVoipConnection connection, ConnectionRequest request) {
        if (connection == null || request == null) {
            Log.e(TAG, "connection or request is null");
            return null;
        }
        if (request != null && request.getExtras() == null) {
            return new ErrorPlaceCaller(connection, request);
        }

        // Takes precedence over every extra in the request, including the multi-party flag.
        if (CaasCommonUtil.isOldCaasVoipNumber(connection.getAddress().getSchemeSpecificPart())) {
            return new OldDevicePlaceCaller(connection, request);
        }

        if (request.getExtras().getBoolean(IS_MULTI_PARTY_HICALL)) {
            // multi party call
            return new MultiPartyPlaceCaller(connection, request);
        }

        RemoteCallInfo.CallType callType = getCallType(request);
        Log.i(TAG, "callType: " + callType);
        switch (callType) {
            case SPECIFIED_DEVICE:
                return new SpecifiedPlaceCaller(connection, request);
            case PSTN_DEVICE:
                return new PstnPlaceCaller(connection, request);
            case HICALL_DEVICE:
                return new ResonancePlaceCaller(connection, request);
            case SMART:
                return new SmartPlaceCaller(connection, request);
            default:
                Log.e(TAG, "invalid calltype");
                return new ErrorPlaceCaller(connection, request);
        }
    }

    /**
     * Checks use only the first device communication id. When the own-device flag is set and that
     * id differs from the local id, the result is SPECIFIED_DEVICE. Otherwise exactly one
     * non-empty id gives SMART, and anything else gives HICALL_DEVICE. For example, two ids with
     * the flag unset give HICALL_DEVICE; one id equal to the local id with the flag set gives
     * SMART.
     */
    private static RemoteCallInfo.CallType getCallType(ConnectionRequest request) {
        Bundle bundle = request.getExtras();
        List<String> deviceComIdList = bundle.getStringArrayList("extra_deviceComId");
        String deviceComId = "";
        if (deviceComIdList != null && !deviceComIdList.isEmpty()) {
            deviceComId = deviceComIdList.get(0);
        }
        String localDeviceId = HwCaasUtil.getLocalComid();
        if (bundle.getBoolean("extra_is_my_own_device") && !localDeviceId.equals(deviceComId)) {
            return RemoteCallInfo.CallType.SPECIFIED_DEVICE;
        }
        if (!TextUtils.isEmpty(deviceComId)
            && (deviceComIdList != null && deviceComIdList.size() == 1)) {
            return RemoteCallInfo.CallType.SMART;
        }
        return RemoteCallInfo.CallType.HICALL_DEVICE;
    }
}
