package com.huawei.hicaas.helper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.hicaas.base.utils.CaasCommonUtil;

import java.util.List;

public class HelperUtils {
    private static final String TAG = "HelperUtils";

    private HelperUtils() {
    }

    /**
     * find device entity from list
     *
     * @param context caller context
     * @param list    device list
     * @return found device entity, null will return if device entity doesn't be found
     */
    public static DeviceEntity findDeviceEntityFromList(Context context, List<DeviceEntity> list) {
        // A null or empty list, or a null context, yields null without querying the device id.
        if (list == null || context == null || list.isEmpty()) {
            Log.i(TAG, "findDeviceEntityFromList, list is empty, return.");
            return null;
        }

        DeviceEntity udidEntity = null;
        String deviceId = CaasCommonUtil.getDeviceId();
        Log.i(TAG, "udid is " + (TextUtils.isEmpty(deviceId) ? "null" : "not null"));
        for (DeviceEntity deviceEntity : list) {
            // Both the device type and the device id must match; the first such entry wins and
            // later duplicates are ignored. A null device id matches nothing, so the result is
            // null.
            if (deviceEntity.getDeviceType() == CaasCommonUtil.getDeviceType()
                    && deviceId != null && deviceId.equals(deviceEntity.getDeviceId())) {
                Log.i(TAG, "save udidEntity");
                udidEntity = deviceEntity;
                break;
            }
        }

        return udidEntity;
    }
}
