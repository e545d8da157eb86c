package com.huawei.himsg.receiver;

/**
 * System notice (service type 9): its event type says what the notice is about, such as
 * USER_INFO_NOTIFY, BLOCK or EVENT_STRANGER_MSG_CHECK_RESULT.
 */
public class SysNotifyNotify {
    private String eventType;

    public String getEventType() {
        return eventType;
    }
}
