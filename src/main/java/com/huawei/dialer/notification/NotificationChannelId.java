package com.huawei.dialer.notification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker; the constants are the actual channel IDs, and changing one registers a new
 * channel, leaving user settings on the old ID behind.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NotificationChannelId {

    /**
     * Notification channel for incoming call.
     */
    String INCOMING_CALL = "phone_incoming_call";

    /**
     * Notification channel for ongoing call.
     */
    String ONGOING_CALL = "phone_ongoing_call";

    /**
     * Notification channel for transfer call.
     */
    String ONTRANSFER_CALL = "phone_transfer_call";

    /**
     * Notification channel for floating video window.
     */
    String FLOATVIDEOWINDOW_CALL = "phone_floatVideoWindow_call";
}
