/*
 * Connects to a service ability with the given intent and disconnects as soon as the connection is
 * established. The binder is ignored, and the intent handed to connectAbility is the only data
 * sent; both callbacks only log.
 */
package com.huawei.message.chat.ui.faform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.base.utils.LogUtils;
import com.huawei.ohos.localability.AbilityUtils;

public class FaController {
    private static final String TAG = "FaController";

    public static void connectOhosAbility(Context context, Intent intent) {
        AbilityUtils.connectAbility(context, intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.info(TAG, "onServiceConnected");
                // Passing this unbinds the same anonymous connection object that was given to
                // connectAbility, so each call leaves no lasting binding once connected.
                AbilityUtils.disconnectAbility(context, this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.info(TAG, "onServiceDisconnected");
            }
        });
    }
}
