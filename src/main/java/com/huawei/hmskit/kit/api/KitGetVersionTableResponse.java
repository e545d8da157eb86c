/*
 * Keeps the kit_version_table object found in a version table response body. If the body is
 * missing or not an object, the key is absent, or its value isn't a JSON object, versionTable
 * stays null.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitGetVersionTableResponse extends ResponseEntity {

    private JSONObject versionTable;

    /**
     * Returns the same object held by this response, so changes made by the caller show up here
     * too.
     */
    public JSONObject getVersionTable() {
        return versionTable;
    }

    @Override
    public void parseEntity(JSONObject bean) {
        if (null == bean) {
            HMSLog.e("KitGetVersionTableResponse", "parse Json failed jsonObject is null");
            return;
        }
        try {
            if (bean.has("body")) {
                Object tempObj = bean.get("body");
                if (tempObj instanceof JSONObject) {
                    JSONObject body = (JSONObject) tempObj;
                    if (body.has("kit_version_table")) {
                        versionTable = body.getJSONObject("kit_version_table");
                    }
                }
            }
        } catch (JSONException e) {
            HMSLog.e("KitGetVersionTableResponse", "parse Json Exception");
        }
    }
}
