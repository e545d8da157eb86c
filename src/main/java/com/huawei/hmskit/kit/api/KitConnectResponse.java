/*
 * Pulls the session id out of a connect response. The session_id key is read from the header
 * object, and only when the response also has a body key; otherwise, or on a JSON error, sessionId
 * stays null.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitConnectResponse extends ResponseEntity{
    private String sessionId;

    /**
     * Returns null until parseEntity has found a session_id.
     */
    public String getSessionId(){
        return sessionId;
    }

    @Override
    public void parseEntity(JSONObject bean){
        if (null == bean) {
            HMSLog.e("KitConnectResponse", "parse Json failed jsonObject is null");
            return;
        }

        try{
            if(bean.has("body")){
                Object tempObj = bean.get("header");
                if (tempObj instanceof JSONObject){
                    JSONObject body = (JSONObject) tempObj;
                    if (body.has("session_id")){
                        sessionId = body.getString("session_id");
                    }
                }
            }
        } catch (JSONException wMessage){
            HMSLog.e("KitConnectResponse", "parseEntity exception, " + wMessage.getMessage());
        }
    }
}
