package com.huawei.android.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.UserHandle;

/*
 * Stand-in for the system extension com.huawei.android.app.NotificationManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class NotificationManagerEx {
    protected NotificationManagerEx() {
    }

    /**
     * The app posts for its own user only: the notification goes to the manager as is.
     */
    public static void notifyAsUser(NotificationManager manager, String tag, int id, Notification notification,
        UserHandle user) {
        if (manager != null) {
            manager.notify(tag, id, notification);
        }
    }

    public static void cancelAsUser(NotificationManager manager, String tag, int id, UserHandle user) {
        if (manager != null) {
            manager.cancel(tag, id);
        }
    }

    public static void setAppName(Notification.Builder builder, CharSequence appName) {
        NotificationEx.Builder.setAppName(builder, appName);
    }

    /**
     * Plain notifications always show their action icons where the layout has room.
     */
    public static void setShowActionIcon(Notification.Builder builder, boolean isShow) {
        if (builder != null) {
            Bundle extras = new Bundle();
            extras.putBoolean("hw_show_action_icon", isShow);
            builder.addExtras(extras);
        }
    }
}
