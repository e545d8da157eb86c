/*
 * Sets a notification's app name by passing the builder and name straight to
 * NotificationEx.Builder.setAppName, with no checks and no state.
 */
package com.huawei.meetime.vendor.emui.app;

import android.app.Notification;

import com.huawei.android.app.NotificationEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.NotificationApi;

@ApiDefine(uri = NotificationApi.class)
@Singleton
public class NotificationEmui implements NotificationApi {
    @Override
    public void setAppName(Notification.Builder builder, CharSequence appName) {
        NotificationEx.Builder.setAppName(builder, appName);
    }
}
