/*
 * Posts and cancels notifications for a given user, and sets the action-icon option on a builder,
 * through NotificationManagerEx.
 */
package com.huawei.hicontacts.hwsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.UserHandle;

import com.huawei.android.app.NotificationManagerEx;

public class NotificationManagerF {
    private NotificationManagerF() {

    }

    /**
     * The tag and id together identify the notification, so cancelAsUser must receive the same
     * pair and user to remove it.
     */
    public static void notifyAsUser(NotificationManager notificationManager, String tag, int id,
            Notification notification, UserHandle user) {
        NotificationManagerEx.notifyAsUser(notificationManager, tag, id, notification, user);
    }

    /**
     * Returns the builder from the delegate so the call can sit inside a builder chain.
     */
    public static Notification.Builder setShowActionIcon(Notification.Builder builder, boolean show) {
        return NotificationManagerEx.setShowActionIcon(builder, show);
    }

    public static void cancelAsUser(NotificationManager notificationManager, String tag, int id,
            UserHandle user) {
        NotificationManagerEx.cancelAsUser(notificationManager, tag, id, user);
    }

}
