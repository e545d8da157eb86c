/*
 * Wraps Context.startService and Context.bindService so that their usual runtime failures are
 * logged rather than thrown to the caller. startService tags its logs with the class name plus an
 * optional caller tag and returns nothing. bindService binds with BIND_AUTO_CREATE and reports the
 * outcome as a boolean.
 */
package com.huawei.meetime.api.helper;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

/**
 * MeetimeService helper
 */
public class CaasServiceHelper {
    /**
     * HiCall Service call outgoing action
     */
    public static final String ACTION_HICALL_SERVICE = "com.huawei.hwvoipservice.IHwVoipManager";
    private static final String TAG = CaasServiceHelper.class.getSimpleName();

    /**
     * Start service
     *
     * @param context context
     * @param intent  intent
     * @param tag     tag
     */
    public static void startService(Context context, Intent intent, String tag) {
        // With tag "X" the log tag becomes "CaasServiceHelper-X"; with an empty or null tag it
        // stays "CaasServiceHelper".
        String constrainedTag = TAG;
        if (!TextUtils.isEmpty(tag)) {
            constrainedTag += "-" + tag;
        }
        // The tag is built before this check so even this early failure is logged under the
        // caller's tag.
        if (context == null || intent == null) {
            Log.d(constrainedTag, "startService failed due to illegal state");
            return;
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            Log.d(constrainedTag, "startService failed due to illegal state");
        } catch (SecurityException e) {
            Log.d(constrainedTag, "startService failed due to no permissions");
        }
    }

    /**
     * bind to service
     *
     * @param context context
     * @param intent intent
     * @param connection connection
     * @return true: success   false: failed
     */
    public static boolean bindService(Context context, Intent intent, ServiceConnection connection) {
        boolean bindResult = false;
        try {
            // BIND_AUTO_CREATE asks the system to create the service if it is not already running.
            bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "bindService result: " + bindResult);
        } catch (SecurityException securityException) {
            Log.e(TAG, "bindService fail, SecurityException");
        } catch (IllegalStateException stateException) {
            Log.e(TAG, "bindService fail, IllegalStateException");
        } catch (IllegalArgumentException argException) {
            Log.e(TAG, "bindService fail, IllegalArgumentException");
        }
        // False both when the system refuses the binding and when one of the caught exceptions was
        // thrown.
        return bindResult;
    }
}
