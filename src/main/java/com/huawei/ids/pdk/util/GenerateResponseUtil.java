/*
 * Turns a cloud-server reply into a (retCode, description) pair and hands it to an
 * ICloudDataCallback. It gets the pair either by parsing a JSON string or by reading an existing
 * CloudDataResponse. A null callback ends either method after an error log, so nothing is
 * delivered.
 */
package com.huawei.ids.pdk.util;

import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generate Service Response Util
 *
 */
public class GenerateResponseUtil {
    private static final String TAG = "GenerateResponseUtil";

    private GenerateResponseUtil() {
    }

    /**
     * 校验并将cloudserver返回报文封装为标准对象向客户端返回
     *
     * @param cloudCallback cloudcallback
     * @param response      response
     */
    public static void dataServiceResponse(ICloudDataCallback cloudCallback, String response) {
        IdsLog.d(TAG, "dataServiceResponse response " + response);
        if (cloudCallback == null) {
            IdsLog.e(TAG, "cloudCallback is null");
            return;
        }
        int retCode;
        String description;
        // Both getInt and getString throw JSONException when the key is missing or cannot be
        // converted, so a body that lacks either field takes the fallback branch just like
        // malformed text.
        try {
            JSONObject jsonRes = new JSONObject(response);
            retCode = jsonRes.getInt("retCode");
            description = jsonRes.getString("description");
        } catch (JSONException e) {
            IdsLog.e(TAG, "parse response json exception");
            retCode = CloudDataResponse.ACCESS_SERVER_EXCEPTION_RESPONSE.getRetCode();
            // The raw, unparsed reply becomes the description, so the callback still receives what
            // the server sent.
            description = response;
        }
        cloudCallback.onResult(retCode, description);
    }

    /**
     * 将CloudDataCallback返回客户端
     *
     * @param cloudCallback      cloudCallback
     * @param cloudDataResponses cloudDataResponses
     */
    public static void dataServiceResponse(ICloudDataCallback cloudCallback,
                                           CloudDataResponse cloudDataResponses) {
        IdsLog.d(TAG, "dataServiceResponse response");
        if (cloudCallback == null) {
            IdsLog.e(TAG, "cloudCallback is null");
            return;
        }
        int retCode = cloudDataResponses.getRetCode();
        String description = cloudDataResponses.getDescription();
        cloudCallback.onResult(retCode, description);
    }
}
