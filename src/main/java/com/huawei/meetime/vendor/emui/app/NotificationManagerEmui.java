/*
 * Forwards per-user notify and cancel calls, plus two builder settings, to NotificationManagerEx
 * with every argument passed through unchanged. Nothing is null-checked or version-gated here, so
 * the input rules are those of NotificationManagerEx.
 */
package com.huawei.meetime.vendor.emui.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.UserHandle;

import com.huawei.android.app.NotificationManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.NotificationManagerApi;

@ApiDefine(uri = NotificationManagerApi.class)
@Singleton
public class NotificationManagerEmui implements NotificationManagerApi {

    @Override
    public void cancelAsUser(NotificationManager notificationManager, String tag, int id, UserHandle userHandle) {
        NotificationManagerEx.cancelAsUser(notificationManager, tag, id, userHandle);
    }

    @Override
    public void notifyAsUser(NotificationManager notificationManager, String tag, int id, Notification notification, UserHandle userHandle) {
        NotificationManagerEx.notifyAsUser(notificationManager, tag, id, notification, userHandle);
    }

    @Override
    public void setAppName(Notification.Builder builder, String appName) {
        // Takes a String and goes through NotificationManagerEx. NotificationEmui.setAppName
        // instead takes a CharSequence and goes through NotificationEx.Builder.
        NotificationManagerEx.setAppName(builder, appName);
    }

    @Override
    public void setShowActionIcon(Notification.Builder builder, boolean showAction) {
        NotificationManagerEx.setShowActionIcon(builder, showAction);
    }

}
