/*
 * Forwards every broadcast this app receives to the sub-receivers that SubAppManager has
 * registered. A broadcast with no context, no intent or an empty action is dropped before any
 * sub-receiver sees it. Each non-null sub-receiver gets the same context and intent, and its
 * onReceive runs as a separate task on the shared ThreadExecutor, not on the receiver's own
 * thread.
 */
package com.huawei.meetime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.appmgr.SubAppManager;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;

import java.util.List;
import java.util.Optional;

/**
 * Application BroadcastReceiver
 *
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = AppBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info(TAG, "onReceive");
        if (intent == null || context == null) {
            return;
        }

        Optional<String> action = IntentHelper.getAction(intent);
        if (!action.isPresent() || TextUtils.isEmpty(action.get())) {
            LogUtils.warn(TAG, "action null");
            return;
        }

        // An empty Optional means no sub-receivers are registered, and the broadcast is only
        // logged.
        Optional<List<IAppContract.SubBroadcastReceiver>> subBroadcastReceivers = SubAppManager.getInstance().getSubBroadcastReceivers();
        if (subBroadcastReceivers.isPresent()) {
            LogUtils.info(TAG, "sub receiver execute");
            for (IAppContract.SubBroadcastReceiver subBroadcastReceiver : subBroadcastReceivers.get()) {
                // Null entries in the list are skipped, so one missing entry does not block the
                // others.
                if (subBroadcastReceiver != null) {
                    // Each task is handed to the executor, so sub-receiver work can still be
                    // running after this onReceive has returned.
                    ThreadExecutor.getInstance().execute(() -> subBroadcastReceiver.onReceive(context, intent));
                }
            }
        } else {
            LogUtils.info(TAG, "no sub broadcast receiver");
        }
    }
}
