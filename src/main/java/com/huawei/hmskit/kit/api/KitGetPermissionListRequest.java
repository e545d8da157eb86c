/*
 * Builds the kit_query_permission_list request text, asking for the permissions of one app uid
 * within a kit category and sub app id. The header gets a fixed sdk_version instead of a
 * caller-supplied one, and the body carries kit_category, app_Uid and sub_app_id.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitGetPermissionListRequest extends RequestEntity {

    private String category;

    private int appUid;

    private String subAppId;
    
    private String sessionId;
    
    private String appId;
    
    private String pkgName;

    public KitGetPermissionListRequest(String category, int uid, String subAppId, String sessionId, String appId, String pkgName) {
        this.category = category;
        this.appUid = uid;
        this.subAppId = subAppId;
        this.sessionId = sessionId;
        this.appId = appId;
        this.pkgName = pkgName;
    }

    @Override
    public String buildEntity() {
        // The sdk_version here is a constant, so changing the value sent in this header means
        // editing this line, not the constructor arguments.
        JSONObject header = buildHeader("kit_query_permission_list", appId, pkgName, 10101000, sessionId);
        JSONObject reqJson = new JSONObject();
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("kit_category", category);
            reqBody.put("app_Uid", appUid);
            reqBody.put("sub_app_id", subAppId);
            reqJson.put("header", header);
            reqJson.put("body", reqBody);
        } catch (JSONException wMessage) {
            HMSLog.e("KitGetPermissionListRequest", "buildJson Exception");
        }
        return reqJson.toString();
    }
}
