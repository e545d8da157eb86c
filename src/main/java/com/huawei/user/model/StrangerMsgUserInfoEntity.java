/*
 * Mutable holder for an event type string and an int flag, set and read through plain accessors.
 */
package com.huawei.user.model;

public class StrangerMsgUserInfoEntity {
    /**
     * A value a caller may put in eventType; this class never assigns it.
     */
    public static final String EVENT_TYPE_TSTRANGER_MSG_NOT_RECEIVE = "EVENT_TSTRANGER_MSG_NOT_RECEIVE";

    private String eventType;

    private int notReceiveStrangerMsg;

    public String getEventType() {
        return eventType;
    }

    public int getNotReceiveStrangerMsg() {
        return notReceiveStrangerMsg;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setNotReceiveStrangerMsg(int notReceiveStrangerMsg) {
        this.notReceiveStrangerMsg = notReceiveStrangerMsg;
    }

}
