/*
 * Carries a delete request made of an integer type and a list of numeric message ids, and builds
 * its JSON by hand with org.json. getJsonString rebuilds the object from the current fields on
 * every call.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelMessagesReq implements IMessageEntity {
    private static final String TAG = "DelMessagesReq";
    @Packed
    private ArrayList<Long> ids;
    @Packed
    private int type;

    public DelMessagesReq() {
    }

    public DelMessagesReq(int type, ArrayList<Long> ids) {
        this.type = type;
        this.ids = ids;
    }

    public ArrayList<Long> getIds() {
        return this.ids;
    }

    /**
     * The result holds the keys type and ids. For example, type 1 with ids [5, 7] gives type 1 and
     * ids [5, 7]. If adding ids throws a JSONException, the error is logged and the object is
     * returned holding only type.
     */
    public JSONObject getJSONObject() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", Integer.valueOf(this.type));
        JSONObject jsonObject = new JSONObject(map);
        JSONArray jsonArrayData = new JSONArray(this.ids);
        try {
            jsonObject.put("ids", jsonArrayData);
        } catch (JSONException e) {
            HMSLog.e(TAG, "DelMessagesReq to JSONObject is failed. ");
        }
        return jsonObject;
    }

    public String getJsonString() {
        return getJSONObject().toString();
    }

    public int getType() {
        return this.type;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    public void setType(int type) {
        this.type = type;
    }
}
