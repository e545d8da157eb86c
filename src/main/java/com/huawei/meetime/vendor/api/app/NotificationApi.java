package com.huawei.meetime.vendor.api.app;

import android.app.Notification;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * NotificationApi
 */
public interface NotificationApi {
    /**
     * create NotificationApi
     *
     * @return NotificationApi
     */
    static NotificationApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // instead of returning null when nothing is registered.
        return ApiFactory.create(ApiFactory.MODULE_NAME, NotificationApi.class);
    }

    /**
     * set AppName
     * @param builder builder
     * @param appName appName
     */
    void setAppName(Notification.Builder builder, CharSequence appName);
}
