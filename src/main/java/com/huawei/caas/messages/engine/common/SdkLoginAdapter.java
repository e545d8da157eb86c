/*
 * Keeps the SDK's last reported login state in one process-wide volatile field so other code can
 * ask whether it is connected. Each state change overwrites the field, and only a change to
 * connected (1) triggers the retry controller's login-success handling, which runs while holding a
 * shared lock.
 */
package com.huawei.caas.messages.engine.common;

import android.util.Log;

public class SdkLoginAdapter {
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_DISCONNECTING = 4;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RETRY_LOGIN = 5;
    private static final String TAG = SdkLoginAdapter.class.getSimpleName();
    private static final Object LOCK = new Object();
    private static volatile int sLoginState = 0;

    public static void handleLoginStateChange(int newState, int oldState, int reason) {
        Log.i(TAG, "handle login state change. new state " + newState + " old state " + oldState);
        sLoginState = newState;
        if (sLoginState == 1) {
            synchronized (LOCK) {
                SdkRetryTaskController.getInstance().doLoginSuccess();
            }
        }
    }

    public static boolean isLogin() {
        return sLoginState == 1;
    }
}
