/*
 * String IDs of the call-related notification channels, shared as constants.
 */
package com.huawei.notification;

/**
 * 通知渠道
 */
public interface NotificationChannelId {
    String INCOMING_CALL = "phone_incoming_call";
    String ONGOING_CALL = "phone_ongoing_call";
    String ONTRANSFER_CALL = "phone_transfer_call";
    String FLOATVIDEOWINDOW_CALL = "phone_floatVideoWindow_call";
    String FOREGROUND_SERVICE = "phone_foreground_service";
}
