package com.huawei.message.hicall;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.factory.CaasCallManagerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for starting HiCall calls from messages
 */
public class HiCallHelper {
    private static final String TAG = HiCallHelper.class.getSimpleName();
    /**
     * DEVICE_TYPE_PHNE and the two ROOM_MEDIA constants are not read anywhere in this class.
     */
    private static final int DEVICE_TYPE_PHNE = 0;
    private static final int ROOM_MEDIA_AUDIO = 0;
    private static final int ROOM_MEDIA_VIDEO = 1;

    private HiCallHelper() {
    }

    public static void showMultiPartyInCall() {
        CaasCallManagerFactory.getMessageInstance().showMultiPartyInCall();
    }

    /**
     * startCall
     *
     * @param context context
     * @param remoteIdType contact type
     * @param remoteUser contact phone number
     * @param isVoiceOnly video or voice desk
     * @param reportOnlineDeviceType caller device type
     */
    public static void startCall(Context context, String remoteIdType, String remoteUser, boolean isVoiceOnly,
        String reportOnlineDeviceType) {
        // The call is placed only with a context, an id type and a user; the type is the key and
        // the user the value of a single-entry map. Otherwise it only logs at debug level.
        if (context != null && !TextUtils.isEmpty(remoteIdType) && !TextUtils.isEmpty(remoteUser)) {
            Map<String, String> remoteUserInfo = new HashMap<>();
            remoteUserInfo.put(remoteIdType, remoteUser);
            CaasCallManagerFactory.getMessageInstance().invokeOutgoingCall(context, remoteUserInfo, isVoiceOnly,
                reportOnlineDeviceType);
            return;
        }
        LogUtils.debug(TAG, "remoteUser is null");
    }
}
