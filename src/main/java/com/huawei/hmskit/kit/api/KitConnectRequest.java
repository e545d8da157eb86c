/*
 * Builds the kit_connect request text, a header with no body; the session id passed to buildHeader
 * is null.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitConnectRequest extends RequestEntity{
    private String appId;

    private String pkgName;

    private int sdkVersion;

    public KitConnectRequest(String appId, String pkgName, int sdkVersion) {
        this.appId = appId;
        this.pkgName = pkgName;
        this.sdkVersion = sdkVersion;
    }

    /**
     * If putting the header fails, the error is only logged and the returned text is the empty
     * object "{}".
     */
    @Override
    public String buildEntity() {
        JSONObject reqHeader = buildHeader("kit_connect", appId, pkgName, sdkVersion, null);
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("header", reqHeader);
        } catch (JSONException wMessage) {
            HMSLog.e("KitConnectRequest", "buildEntity exception, " + wMessage.getMessage());
        }
        return reqJson.toString();
    }
}
