package com.huawei.android.app;

import android.app.Notification;
import android.os.Bundle;

/*
 * Stand-in for the system extension com.huawei.android.app.NotificationEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class NotificationEx {
    protected NotificationEx() {
    }

    /**
     * Builder helpers.
     */
    public static class Builder {
        private Builder() {
        }

        /**
         * Keeps the name in the notification's extras (plain Android shows the app's own label).
         */
        public static void setAppName(Notification.Builder builder, CharSequence appName) {
            if (builder != null) {
                Bundle extras = new Bundle();
                extras.putCharSequence("android.substName", appName);
                builder.addExtras(extras);
            }
        }
    }
}
