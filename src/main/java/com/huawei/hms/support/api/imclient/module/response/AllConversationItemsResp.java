/*
 * Parses a JSON reply holding a totalNum count and a conversationItems array into a response
 * entity. Each array element is turned into a ConversationItem through
 * ConversationItem.jsonToEntity. Parse errors are logged, never thrown, so an object is always
 * returned.
 */
package com.huawei.hms.support.api.imclient.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllConversationItemsResp implements IMessageEntity {
    private static final String TAG = "AllConversationItemsResp";
    @Packed
    private ArrayList<ConversationItem> conversationItems;
    @Packed
    private int totalNum;

    public static AllConversationItemsResp jsonToEntity(String jsonStr) {
        AllConversationItemsResp allConversationItemsResp = new AllConversationItemsResp();
        ArrayList<ConversationItem> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int totalNum = jsonObject.getInt("totalNum");
            // getString returns the array's JSON text, which is parsed again into a JSONArray; a
            // value that is not array text throws and ends the parse.
            JSONArray conversationItems = new JSONArray(jsonObject.getString("conversationItems"));
            for (int i = 0; i < conversationItems.length(); i++) {
                // A bad field inside one element is caught by ConversationItem.jsonToEntity and
                // still yields a partly filled item, but an element that is not a JSON object
                // makes getJSONObject throw here.
                list.add(ConversationItem.jsonToEntity(conversationItems.getJSONObject(i)));
            }
            // Both setters run only after the whole loop succeeds. On any JSONException, totalNum
            // stays 0, conversationItems stays null, and items parsed before the failure are
            // dropped.
            allConversationItemsResp.setTotalNum(totalNum);
            allConversationItemsResp.setConversationItems(list);
        } catch (JSONException e) {
            HMSLog.e(TAG, "AllConversationItemsResp to JSONObject is failed. ");
        }
        return allConversationItemsResp;
    }

    public ArrayList<ConversationItem> getConversationItems() {
        return this.conversationItems;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public void setConversationItems(ArrayList<ConversationItem> conversationItems) {
        this.conversationItems = conversationItems;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
