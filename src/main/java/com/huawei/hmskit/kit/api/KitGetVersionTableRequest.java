/*
 * Builds the kit_query_version_table request text: the shared header with the caller's session id
 * and sdk version, and a body naming the kit category whose version table is wanted.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitGetVersionTableRequest extends RequestEntity {

    private String appId;

    private String sessionId;

    private String pkgName;

    private int sdkVersion;

    private String category;

    public KitGetVersionTableRequest(String appId, String sessionId, String pkgName, int sdkVersion, String category) {
        this.appId = appId;
        this.sessionId = sessionId;
        this.pkgName = pkgName;
        this.sdkVersion = sdkVersion;
        this.category = category;
    }

    /**
     * A JSON error is only logged and the partly built object is still returned as text, so a
     * failure after the body's put can yield text without the header or body.
     */
    @Override
    public String buildEntity() {
        JSONObject reqHeader = buildHeader("kit_query_version_table", appId, pkgName, sdkVersion, sessionId);
        JSONObject reqBody = new JSONObject();
        JSONObject reqJson = new JSONObject();
        try {
            reqBody.put("kit_category", category);
            reqJson.put("header", reqHeader);
            reqJson.put("body", reqBody);
        } catch (JSONException wMessage) {
            HMSLog.e("KitGetVersionTableRequest", "buildEntity exception, " + wMessage.getMessage());
        }
        return reqJson.toString();
    }
}
