/*
 * Tells the push server through an upstream HMS message when this device is not in its normal
 * state. checkNeedSendPush picks a DeviceState: a missing ComId means client off, a user still
 * locked after reboot means locked, and otherwise nothing is sent. The chosen state travels with
 * the caller's user id as traceId and type 0 in a data map, which sendPushUpStream wraps into a
 * RemoteMessage.
 */
package com.huawei.hicaas.hms.push;

import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PushUpstreamUtil {
    private static final String TAG = "PushUpstreamUtil";

    private static final String KEY_TRACEID = "traceId";

    private static final String KEY_TYPE = "type";

    private static final String KEY_DEVICE_STATE = "deviceState";

    /**
     * Device State.
     */
    public enum DeviceState {
        /**
         * normal.
         */
        NORMAL(1000),

        /**
         * client off.
         */
        CLIENT_OFF(1001),

        /**
         * locked after reboot.
         */
        LOCKED_AFTER_REBOOT(1002);

        /**
         * Numeric code written as a decimal string into the deviceState entry.
         */
        private final int value;

        DeviceState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static void checkNeedSendPush(Context context, String userId) {
        Map<String, String> data = new HashMap<>();
        data.put(KEY_TRACEID, userId);
        data.put(KEY_TYPE, String.valueOf(0));
        // Client off is checked before lock state, so a device with no ComId reports 1001 even
        // while locked.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getComId(context))) {
            Log.i(TAG, "client off");
            data.put(KEY_DEVICE_STATE, String.valueOf(DeviceState.CLIENT_OFF.value()));
        } else if (!isDeviceUnlockedAfterReboot(context)) {
            Log.i(TAG, "locked after reboot");
            data.put(KEY_DEVICE_STATE, String.valueOf(DeviceState.LOCKED_AFTER_REBOOT.value()));
        } else {
            Log.i(TAG, "normal branch");
            return;
        }
        // send upstream
        try {
            Context appContext = ContextHolder.getInstance().getContext();
            // A null application context throws NullPointerException, which the ApiException catch
            // does not handle.
            Objects.requireNonNull(appContext);
            // The returned token is not used; an ApiException from this call skips the send.
            HmsInstanceId.getInstance(appContext).getToken(CaasCommonUtil.getAppId(), "HCM");
            sendPushUpStream(data, context);
        } catch (ApiException e) {
            Log.e(TAG, "get push token failed");
        }
    }

    private static boolean isDeviceUnlockedAfterReboot(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return  userManager.isUserUnlocked();
    }

    private static void sendPushUpStream(Map<String, String> data, Context context) {
        Log.i(TAG, "send Push upstream");
        // The current time in milliseconds serves as the message id.
        String msgId = String.valueOf(System.currentTimeMillis());
        RemoteMessage remoteMessage = new RemoteMessage.Builder("push.hcm.upstream")
                .setMessageId(msgId)
                .setData(data)
                .build();
        try {
            HmsMessaging.getInstance(context).send(remoteMessage);
            Log.i(TAG, "send message successfully");
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "send message catch exception: " + e);
        }
    }
}
