/*
 * Plain Gson entity for a send-acknowledgement JSON object, whose "eventType" and "msgId" keys map
 * onto the two fields.
 */
package com.huawei.caas.messages.aidl.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * The Entity Class of send notification response
 * {"eventType":"1", "msgId":"6ef1d88f-6792-4dfe-8ce6-9d4ee88817a2"}
 */
public class SendAckNotifyEntity {
    @SerializedName("eventType")
    private String mEventType;

    /**
     * The JSON key stays "msgId" whatever the field is named; changing the annotation string
     * changes the parsed format.
     */
    @SerializedName("msgId")
    private String mGlobalMsgId;

    public String getEventType() {
        return mEventType;
    }

    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public void setGlobalMsgId(String globalMsgId) {
        mGlobalMsgId = globalMsgId;
    }
}
