/*
 * Exposes the app-name setter of NotificationEx.Builder for a standard platform
 * Notification.Builder.
 */
package com.huawei.hicontacts.hwsdk;

import android.app.Notification;

import com.huawei.android.app.NotificationEx;

/**
 * android.app.Notification
 * */
public class NotificationF {
    /**
     * A static nested holder, so callers write NotificationF.Builder.setAppName(builder, name),
     * which mirrors the delegate's shape.
     */
    public static class Builder {
        public static void setAppName(android.app.Notification.Builder builder,
                CharSequence appName) {
            NotificationEx.Builder.setAppName(builder, appName);
        }
    }
}
