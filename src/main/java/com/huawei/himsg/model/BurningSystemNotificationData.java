package com.huawei.himsg.model;

/**
 * 阅后即焚消息通知数据对象
 *
 */
public class BurningSystemNotificationData {
    /**
     * 通知事件类型
     */
    private int mEventType;

    /**
     * 消息在线id
     */
    private String mGlobalMsgId;

    /**
     * The event type is a raw int with no range check, and it stays 0 until setEventType runs.
     */
    public int getEventType() {
        return mEventType;
    }

    /**
     * 获取消息在线id
     *
     * @return String 消息在线id
     */
    public String getGlobalMsgId() {
        // This is null until setGlobalMsgId is called.
        return mGlobalMsgId;
    }

    /**
     * 设置通知事件类型
     *
     * @param eventType 通知事件类型
     */
    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    /**
     * 设置消息在线id
     *
     * @param globalMsgId 消息在线id
     */
    public void setGlobalMsgId(String globalMsgId) {
        mGlobalMsgId = globalMsgId;
    }
}
