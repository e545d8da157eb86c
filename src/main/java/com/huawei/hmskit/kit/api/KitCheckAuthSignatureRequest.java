/*
 * Builds the JSON request text that asks whether the app with a given uid holds an authorized
 * signature. The header comes from the shared buildHeader with this request's session id, and the
 * body carries only the uid under app_Uid.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitCheckAuthSignatureRequest extends RequestEntity {
    private int appUid;

    private String appId;

    private String sessionId;

    private String pkgName;

    private int sdkVersion;

    public KitCheckAuthSignatureRequest(int uid, String appId, String sessionId, String pkgName, int sdkVersion) {
        this.appUid = uid;
        this.appId = appId;
        this.sessionId = sessionId;
        this.pkgName = pkgName;
        this.sdkVersion = sdkVersion;
    }

    /**
     * On a JSON error only a log line is written and the partly filled object is still returned as
     * text, so the result may lack the header or the body.
     */
    @Override
    public String buildEntity() {
        JSONObject reqHeader = buildHeader("kit_check_authorized_signature", appId, pkgName, sdkVersion, sessionId);
        JSONObject reqBody = new JSONObject();
        JSONObject reqJson = new JSONObject();
        try {
            reqBody.put("app_Uid", appUid);
            reqJson.put("header", reqHeader);
            reqJson.put("body", reqBody);
        } catch (JSONException wMessage) {
            HMSLog.e("KitCheckAuthSignatureRequest", "buildEntity exception, " + wMessage.getMessage());
        }
        return reqJson.toString();
    }
}
