/*
 * Request payload pairing the caller's package name with a trace id, serialized to a two-field
 * JSON object for the QoE call.
 */
package com.huawei.hms.framework.qoes;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NQoERequestBean {
    public String packageId;

    public String transactionId;

    public NQoERequestBean(String packageId, String transactionId) {
        this.packageId = packageId;
        this.transactionId = transactionId;
    }

    public String toJsonString() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("packageId", this.packageId);
            jo.put("transactionId", this.transactionId);
            return jo.toString();
        } catch (JSONException e) {
            Log.e("com.huawei.hms.qoes", "JSONException occurred when calling toJsonString of NQoERequestBean");
        }
        // Reached only when building the JSON fails; the request is then sent with an empty
        // string.
        return "";
    }
}
