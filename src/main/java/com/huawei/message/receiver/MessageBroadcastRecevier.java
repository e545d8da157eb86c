/*
 * Handles app-level broadcasts passed in through the IAppContract sub-receiver interface. Only a
 * locale change does any work: it rebuilds the app's notification channels after the system
 * language changes. Any other action is logged and ignored.
 */
package com.huawei.message.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.message.notification.channel.MessageNotificationChannelManager;

import java.util.Optional;

/**
 * 应用层数据广播接收功能定义
 *
 */
public class MessageBroadcastRecevier implements IAppContract.SubBroadcastReceiver {
    private static final String TAG = MessageBroadcastRecevier.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info(TAG, "onReceive");
        // A null context or intent ends handling quietly, without a log entry.
        if (context == null || intent == null) {
            return;
        }
        Optional<String> actionOptional = IntentHelper.getAction(intent);
        // A missing action and an empty action are both treated as absent.
        if (!actionOptional.isPresent() || TextUtils.isEmpty(actionOptional.get())) {
            LogUtils.warn(TAG, "action is null");
            return;
        }
        if (Intent.ACTION_LOCALE_CHANGED.equals(actionOptional.get())) {
            MessageNotificationChannelManager.getInstance().createNotificationChannel();
        } else {
            LogUtils.info(TAG, "invalid action : " + actionOptional.get());
        }
    }
}
