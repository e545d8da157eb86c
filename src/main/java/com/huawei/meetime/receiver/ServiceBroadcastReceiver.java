/*
 * Handles broadcasts on behalf of AppBroadcastReceiver as one of its sub-receivers. It acts only
 * on a locale change, where it asks OtherNotificationChannelManager to create its notification
 * channel. Any other non-empty action is only logged.
 */
package com.huawei.meetime.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.notification.channel.OtherNotificationChannelManager;

import java.util.Optional;

/**
 * Service BroadcastReceiver, can add some broadcast receiver that need create notification channel.
 *
 */
public class ServiceBroadcastReceiver implements IAppContract.SubBroadcastReceiver {
    private static final String TAG = ServiceBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info(TAG, "onReceive");
        if (context == null || intent == null) {
            return;
        }

        Optional<String> action = IntentHelper.getAction(intent);
        if (!action.isPresent() || TextUtils.isEmpty(action.get())) {
            LogUtils.warn(TAG, "action null");
            return;
        }

        // After a locale change the channel is created again, presumably so that its user-visible
        // text can follow the new language. Every other action falls through to the log.
        if (Intent.ACTION_LOCALE_CHANGED.equals(action.get())) {
            OtherNotificationChannelManager.getInstance().createNotificationChannel();
        } else {
            LogUtils.info(TAG, "invalid action : " + action.get());
        }
    }
}
