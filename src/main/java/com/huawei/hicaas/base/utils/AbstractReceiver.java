/*
 * Base for broadcast receivers that registers itself with a Context at most once and unregisters
 * only while registered. Both register overloads share one flag, so a call to either is ignored
 * once the receiver is registered.
 */
package com.huawei.hicaas.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class AbstractReceiver extends BroadcastReceiver {
    private boolean isRegister;

    public synchronized void registerReceiver(Context context, IntentFilter intentFilter) {
        if (!(context == null || intentFilter == null)) {
            if (!this.isRegister) {
                context.registerReceiver(this, intentFilter);
                this.isRegister = true;
            }
        }
    }

    /**
     * Also passes a broadcast permission string and a Handler to the platform registration.
     */
    public synchronized void registerReceiver(Context context, IntentFilter intentFilter, String str, Handler handler) {
        if (!(context == null || intentFilter == null)) {
            if (!this.isRegister) {
                context.registerReceiver(this, intentFilter, str, handler);
                this.isRegister = true;
            }
        }
    }

    /**
     * The flag check avoids calling unregisterReceiver on a receiver that is not registered, which
     * Android rejects with IllegalArgumentException. A null context does nothing.
     */
    public synchronized void unRegisterReceiver(Context context) {
        if (context != null) {
            if (this.isRegister) {
                context.unregisterReceiver(this);
                this.isRegister = false;
            }
        }
    }
}
