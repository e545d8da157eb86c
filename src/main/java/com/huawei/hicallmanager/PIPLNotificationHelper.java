/*
 * Decides whether to post the privacy-change notification. consentPiplNotification reads the
 * feature switch and a saved posted status. Only when isIncomingCall and isAgreeReject are both
 * true and isUseHms holds does it hand a new PIPLNotification to the shared channel manager.
 */
package com.huawei.hicallmanager;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.notification.channel.OtherNotificationChannelManager;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;

public class PIPLNotificationHelper {

    private final static String TAG = "PIPLNotificationHelper";

    private PIPLNotificationHelper() {
    }

    public static void consentPiplNotification(Context context, boolean isIncomingCall,
                                               boolean isAgreeReject, boolean isUseHms) {
        if (context == null) {
            LogUtils.info(TAG, "Context or call object is null, check the params");
            return;
        }

        boolean MeetimePiplSwitcher = AppConfig.getInstance().isSupportPiplSwitch();
        boolean isPiplNotificationPosted = SharedPreferencesUtils.getPiplStatus(context);

        // All three conditions must hold: no earlier post recorded, the switch on, and isUseHms
        // true. The call flags are checked after them.
        if (!isPiplNotificationPosted & MeetimePiplSwitcher & isUseHms)  {
            if (isIncomingCall && isAgreeReject) {
                sendPIPLNotification(context);
            }
        }
    }

    private static void sendPIPLNotification(Context context) {
        if (context == null) {
            return;
        }

        // The title is passed empty; the body comes from a string resource.
        PIPLNotification iBaseNotification = new PIPLNotification("",
                context.getString(R.string.notification_for_privacy_update));
        OtherNotificationChannelManager.getInstance().show(iBaseNotification);
    }
}
