/*
 * Tells a separate message ability about a logout by connecting to it with an explicit intent
 * carrying a logout action. notifyMessageMeetimeLogout builds the intent, and connectOhosAbility
 * performs the connection and disconnects as soon as it is established. No data is exchanged over
 * the binder.
 */
package com.huawei.meetime.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ReceiverCallNotAllowedException;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.base.utils.LogUtils;
import com.huawei.ohos.localability.AbilityUtils;

/**
 * Notify message FA.
 */
public class NotifyMessageFa {
    private static final String TAG = "NotifyMessageFa";

    private static final String FA_BUNDLE_NAME = "com.huawei.meetime";
    private static final String FA_CLASS_NAME = "com.huawei.meetime.message.ability.SyncFromMeeetimeDataAbility";
    private static final String ACTION_MEETIME_LOGOUT = "com.huawei.meetime.action.MESSAGE_MEETIME_LOGOUT";

    private NotifyMessageFa() {
    }

    private static void connectOhosAbility(final Context context, Intent abilityIntent) {
        LogUtils.info(TAG, "message onServiceConnected" + abilityIntent.getComponent().getClassName());
        AbilityUtils.connectAbility(context, abilityIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                LogUtils.info(TAG, "message onServiceConnected");
                // Disconnects with the same context and this same connection object that
                // connectAbility was given.
                AbilityUtils.disconnectAbility(context, this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.info(TAG, "message onServiceDisconnected");
            }
        });
    }

    /**
     * notify message wen meetime logout.
     * @param context the context
     */
    public static void notifyMessageMeetimeLogout(Context context) {
        try {
            // A null context is logged and ignored rather than thrown.
            if (context == null) {
                LogUtils.info(TAG, "notify message logout return for context is null.");
                return;
            }
            LogUtils.info(TAG, "notify message meetime logout.");

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(FA_BUNDLE_NAME, FA_CLASS_NAME));
            intent.setAction(ACTION_MEETIME_LOGOUT);
            // The application context is passed on, and the callback later reuses it to
            // disconnect.
            connectOhosAbility(context.getApplicationContext(), intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException
                | ReceiverCallNotAllowedException mgr) {
            // Connection failures of these four kinds are logged and swallowed, so callers never
            // see them.
            LogUtils.error(TAG, "can not connect message service ability.");
        }
    }
}
