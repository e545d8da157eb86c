/*
 * Parses a conversation list reply whose conversations value is a JSON object with "_list_size_"
 * and "_list_item_<i>" keys rather than an array. One Conversation is built per item, first
 * through JsonUtil.jsonToEntity and then, when the item has a message key, through
 * MessageInfo.jsonToEntity for the nested message.
 */
package com.huawei.hms.support.api.imclient.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CovListResp implements IMessageEntity {
    private static final String TAG = "CovListResp";
    @Packed
    private ArrayList<Conversation> conversations;

    public static CovListResp jsonToEntity(String jsonStr) {
        CovListResp covListResp = new CovListResp();
        ArrayList<Conversation> conversationList = new ArrayList<>();
        // The list is attached before parsing starts, so the result holds an empty list, never
        // null, when keys are missing or parsing fails.
        covListResp.setConversations(conversationList);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.has("conversations")) {
                return covListResp;
            }
            JSONObject conversationsObject = jsonObject.getJSONObject("conversations");
            if (!conversationsObject.has("_list_size_")) {
                return covListResp;
            }
            // For {"_list_size_":2,"_list_item_0":{...},"_list_item_1":{...}}, the loop reads keys
            // "_list_item_0" and "_list_item_1". A missing key throws and ends the loop, and the
            // items already added stay in the list.
            for (int i = 0; i < conversationsObject.getInt("_list_size_"); i++) {
                String itemKey = "_list_item_" + i;
                String itemJson = conversationsObject.getString(itemKey);
                JSONObject itemObject = new JSONObject(itemJson);
                Conversation conversation = (Conversation) JsonUtil.jsonToEntity(itemJson, new Conversation());
                if (itemObject.has("message")) {
                    // Replaces whatever JsonUtil put in message with the MessageInfo.jsonToEntity
                    // result.
                    conversation.setMessage(MessageInfo.jsonToEntity(itemObject.getString("message")));
                }
                conversationList.add(conversation);
            }
        } catch (JSONException e) {
            HMSLog.w(TAG, "JSONException");
        }
        return covListResp;
    }

    public ArrayList<Conversation> getConversations() {
        return this.conversations;
    }

    public void setConversations(ArrayList<Conversation> conversations) {
        this.conversations = conversations;
    }

    @Override
    public String toString() {
        return "CovListResp{conversations=" + this.conversations + '}';
    }
}
