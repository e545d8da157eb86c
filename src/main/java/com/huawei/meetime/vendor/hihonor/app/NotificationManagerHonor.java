/*
 * Routes notification changes and per-user posting for NotificationManagerApi to the Honor
 * NotificationManagerEx extension. It sets the action-icon flag and the app name on a
 * Notification.Builder, and it posts or cancels a notification for a given UserHandle. Each method
 * passes its arguments straight through with no checks.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.UserHandle;

import com.hihonor.android.app.NotificationManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.NotificationManagerApi;

@Singleton
@ApiDefine(uri = NotificationManagerApi.class)
public class NotificationManagerHonor implements NotificationManagerApi {
    @Override
    public void setShowActionIcon(Notification.Builder builder, boolean showActionIcon) {
        NotificationManagerEx.setShowActionIcon(builder, showActionIcon);
    }

    @Override
    public void setAppName(Notification.Builder builder, String appName) {
        NotificationManagerEx.setAppName(builder, appName);
    }

    @Override
    public void notifyAsUser(NotificationManager notificationManager, String tag, int id, Notification notification, UserHandle user) {
        NotificationManagerEx.notifyAsUser(notificationManager, tag, id, notification, user);
    }

    /**
     * To remove a notification, the tag and id must match those used when it was posted for the
     * same user.
     */
    @Override
    public void cancelAsUser(NotificationManager notificationManager, String tag, int id, UserHandle user) {
        NotificationManagerEx.cancelAsUser(notificationManager, tag, id, user);
    }
}
