/*
 * Builds one conversation list entry (lastMessage, unreadMsgCount and userId) from a JSONObject;
 * AllConversationItemsResp calls jsonToEntity once per array element.
 */
package com.huawei.hms.support.api.imclient.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationItem implements IMessageEntity {
    private static final String TAG = "ConversationItem";
    @Packed
    private MessageInfo lastMessage;
    @Packed
    private int unreadMsgCount;
    /**
     * userId is a boxed Long, so it stays null when the key is missing or its value is not a
     * number.
     */
    @Packed
    private Long userId;

    public static ConversationItem jsonToEntity(JSONObject jsonObject) {
        ConversationItem conversationItem = new ConversationItem();
        // Fields are read in the order lastMessage, unreadMsgCount, userId. A JSONException stops
        // at the failing field, keeps the fields already set, and still returns the item.
        try {
            conversationItem.setLastMessage(
                    (MessageInfo) JsonUtil.jsonToEntity(jsonObject.getString("lastMessage"), new MessageInfo()));
            conversationItem.setUnreadMsgCount(jsonObject.getInt("unreadMsgCount"));
            Object obj = jsonObject.get("userId");
            // A JSON number such as 12345 becomes 12345L, and 1.5 becomes 1; a string such as
            // "12345" fails this check and leaves userId null.
            if (obj instanceof Number) {
                conversationItem.setUserId(((Number) obj).longValue());
            }
        } catch (JSONException e) {
            HMSLog.e(TAG, "UnreadMessages to JSONObject is failed. ");
        }
        return conversationItem;
    }

    public MessageInfo getLastMessage() {
        return this.lastMessage;
    }

    public int getUnreadMsgCount() {
        return this.unreadMsgCount;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
