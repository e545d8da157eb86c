/*
 * Builds the kit_disconnect request text: the shared header carrying the caller's session id, and
 * no body.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitDisconnectRequest extends RequestEntity{
    private String appId;

    private String pkgName;

    private int sdkVersion;

    private String sessionId;

    public KitDisconnectRequest(String appId, String pkgName, int sdkVersion, String sessionId){
        this.appId = appId;
        this.pkgName = pkgName;
        this.sdkVersion = sdkVersion;
        this.sessionId = sessionId;
    }

    /**
     * If putting the header fails, the returned text is "{}" and the error is only logged, so
     * callers get no exception.
     */
    @Override
    public String buildEntity(){
        JSONObject reqHeader = buildHeader("kit_disconnect", appId, pkgName, sdkVersion, sessionId);
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("header", reqHeader);
        } catch (JSONException wMessage){
            HMSLog.e("KitDisconnectRequest", "buildEntity exception, " + wMessage.getMessage());
        }
        return reqJson.toString();
    }
}
