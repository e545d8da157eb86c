/*
 * Reads the answer to the signature check from a response JSON: the body's is_authorized_signature
 * flag and the app uid it refers to. The fields keep their defaults, false and 0, when the body or
 * a key is absent or when parsing fails.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitCheckAuthSignatureResponse extends ResponseEntity {
    private int appUid;

    private boolean authorizedSignature;

    public int getAppUid() {
        return appUid;
    }

    public boolean isAuthorizedSignature() {
        return authorizedSignature;
    }

    @Override
    public void parseEntity(JSONObject bean) {
        if (null == bean) {
            HMSLog.e("KitCheckAuthSignatureResponse", "parse Json failed jsonObject is null");
            return;
        }
        try {
            if (bean.has("body")) {
                Object tempObj = bean.get("body");
                if (tempObj instanceof JSONObject) {
                    JSONObject body = (JSONObject) tempObj;
                    if (body.has("is_authorized_signature")) {
                        // The flag is read as a string and passed to Boolean.parseBoolean, so only
                        // "true" in any letter case gives true; values such as "yes" or "1" give
                        // false.
                        authorizedSignature = Boolean.parseBoolean(body.getString("is_authorized_signature"));
                    }
                    if (body.has("app_Uid")) {
                        appUid = body.getInt("app_Uid");
                    }
                }
            }
        } catch (JSONException e) {
            HMSLog.e("KitCheckAuthSignatureResponse", "parse Json Exception");
        }
    }
}
