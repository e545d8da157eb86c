/*
 * Base of every request type: subclasses produce the request text in buildEntity and build its
 * header with buildHeader.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;
import com.huawei.hmskit.utils.KitUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestEntity {

    public abstract String buildEntity();

    /**
     * Each call makes a new transaction_id from KitUtil.generateToken, so two headers built for
     * the same request differ. Putting a null sessionId into an org.json object removes the key,
     * so session_id is left out of the header when it is null.
     */
    public JSONObject buildHeader(String apiName, String appId, String pkgName, int sdkVersion, String sessionId) {
        JSONObject reqHeader = new JSONObject();
        try {
            reqHeader.put("srv_name", "kit");
            reqHeader.put("api_name", apiName);
            reqHeader.put("app_id", appId);
            reqHeader.put("pkg_name", pkgName);
            reqHeader.put("sdk_version", sdkVersion);
            reqHeader.put("session_id", sessionId);
            reqHeader.put("transaction_id", KitUtil.generateToken());
            reqHeader.put("inner_flag", false);
        } catch (JSONException wMessage) {
            HMSLog.e("ResponseEntity", "buildJson Exception");
        }
        return reqHeader;
    }
}
