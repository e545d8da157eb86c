/*
 * Sets the app name on a notification built with Notification.Builder by passing it to the Honor
 * NotificationEx.Builder extension.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.app.Notification;

import com.hihonor.android.app.NotificationEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.NotificationApi;

@Singleton
@ApiDefine(uri = NotificationApi.class)
public class NotificationHonor implements NotificationApi {

    @Override
    public void setAppName(Notification.Builder builder, CharSequence appName) {
        NotificationEx.Builder.setAppName(builder, appName);
    }

}
