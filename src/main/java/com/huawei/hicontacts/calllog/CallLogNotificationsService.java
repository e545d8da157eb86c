package com.huawei.hicontacts.calllog;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Updates the missed call notifications from an intent of the missed call receiver (action
 * UPDATE_MISSED_CALL_NOTIFICATIONS: post new ones or remove a number's), off the main thread.
 */
public class CallLogNotificationsService extends JobIntentService {
    /** The action of an update of the missed call notifications. */
    public static final String ACTION_UPDATE_MISSED_CALL_NOTIFICATIONS =
            "com.android.dialer.calllog.UPDATE_MISSED_CALL_NOTIFICATIONS";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (ACTION_UPDATE_MISSED_CALL_NOTIFICATIONS.equals(intent.getAction())) {
            MissedCallNotificationReceiver.handleUpdateNotifications(intent);
        }
    }
}
