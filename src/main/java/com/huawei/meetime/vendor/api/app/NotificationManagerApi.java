package com.huawei.meetime.vendor.api.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.UserHandle;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * NotificationManagerApi
 */
public interface NotificationManagerApi {
    /**
     * create NotificationManagerApi
     *
     * @return NotificationManagerApi instance
     */
    static NotificationManagerApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // when nothing is registered. This interface takes the NotificationManager as an argument
        // instead of holding one, so the caller owns that manager and the UserHandle it targets.
        return ApiFactory.create(ApiFactory.MODULE_NAME, NotificationManagerApi.class);
    }

    /**
     * SetShowActionIcon
     *
     * @param builder         builder
     * @param showActionIcon  showActionIcon
     */
    void setShowActionIcon(Notification.Builder builder, boolean showActionIcon);

    /**
     * setAppName
     *
     * @param builder builder
     * @param appName appName
     */
    void setAppName(Notification.Builder builder, String appName);

    /**
     * Show the notification to the specified handle
     *
     * @param notificationManager notificationManager
     * @param tag                 tag
     * @param id                  id
     * @param notification        notification
     * @param handle              handle
     */
    void notifyAsUser(NotificationManager notificationManager, String tag, int id,Notification notification,
                      UserHandle handle);

    /**
     * Cancels a notification explicitly by name and id which is posted by package
     * for a specific user.
     *
     * @param notificationManager 类
     * @param tag                 notification标签
     * @param id                  notification唯一标记
     * @param handle              需要unhide的用户handle
     */
    void cancelAsUser(NotificationManager notificationManager, String tag, int id, UserHandle handle);
}
