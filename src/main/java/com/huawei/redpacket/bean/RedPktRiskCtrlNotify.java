/*
 * Holds a risk-control event parsed by Gson: the packet id, the event type, a timestamp and the
 * blocked items, which are kept as one unparsed string.
 */
package com.huawei.redpacket.bean;

import com.google.gson.annotations.SerializedName;

public class RedPktRiskCtrlNotify {
    @SerializedName("blockedItems")
    private String mBlockedItems;
    @SerializedName("eventType")
    private String mEventType;
    @SerializedName("redPacketId")
    private String mRedPacketId;
    @SerializedName("timestamp")
    private long mTimestamp;

    public String getBlockedItems() {
        return mBlockedItems;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getRedPacketId() {
        return mRedPacketId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setBlockedItems(String blockedItems) {
        mBlockedItems = blockedItems;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public void setRedPacketId(String redPacketId) {
        mRedPacketId = redPacketId;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
