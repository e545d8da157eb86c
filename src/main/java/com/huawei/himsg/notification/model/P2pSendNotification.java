/*
 * Keeps one process-wide notification for send transfers, created lazily with double-checked
 * locking, so every progress update goes through the same args.
 */
package com.huawei.himsg.notification.model;

import android.content.Context;

import androidx.annotation.NonNull;

public class P2pSendNotification extends P2pNotification {
    private static volatile P2pSendNotification sP2PNotification;

    private P2pSendNotification(@NonNull Context context, @NonNull NotificationArgs args) {
        super(context, args);
    }

    /**
     * The first call decides the args, and the application context is kept in place of the one
     * passed in. Later calls get the same instance, and their arguments are ignored.
     */
    public static P2pSendNotification getInstance(@NonNull Context context, NotificationArgs args) {
        if (sP2PNotification == null) {
            synchronized (P2pNotification.class) {
                if (sP2PNotification == null) {
                    sP2PNotification = new P2pSendNotification(context.getApplicationContext()
                            , args);
                }
            }
        }
        return sP2PNotification;
    }
}
