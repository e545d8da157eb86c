/*
 * Keeps one process-wide notification for receive transfers, created lazily with double-checked
 * locking on a volatile field, so all callers update the same args.
 */
package com.huawei.himsg.notification.model;

import android.content.Context;

import androidx.annotation.NonNull;

public class P2pReceiveNotification extends P2pNotification {
    private static volatile P2pReceiveNotification sP2PNotification;

    private P2pReceiveNotification(@NonNull Context context, @NonNull NotificationArgs args) {
        super(context, args);
    }

    /**
     * Only the first call uses its arguments; it keeps the application context. Later calls return
     * that instance and ignore what they pass. The lock is shared with the send notification.
     */
    public static P2pReceiveNotification getInstance(@NonNull Context context
            , NotificationArgs args) {
        if (sP2PNotification == null) {
            synchronized (P2pNotification.class) {
                if (sP2PNotification == null) {
                    sP2PNotification = new P2pReceiveNotification(context.getApplicationContext()
                            , args);
                }
            }
        }
        return sP2PNotification;
    }
}
