/*
 * Reads one field from a JSON text, parsing the whole string again on every call. A parse error, a
 * missing field or a value of the wrong type is logged and the method returns a default: false, 0,
 * 0L or an empty string.
 */
package com.huawei.redpacket.utils;

import com.huawei.base.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    private static final String TAG = "JsonHelper";

    public static boolean getBoolean(String jsonMessage, String filed) {
        boolean result = false;
        try {
            result = new JSONObject(jsonMessage).getBoolean(filed);
        } catch (JSONException e) {
            LogUtils.e(TAG, "get int parse json exception.");
        }
        return result;
    }

    /**
     * org.json converts numeric values to int, so a field holding 3.7 yields 3.
     */
    public static int getInt(String jsonMessage, String filed) {
        int result = 0;
        try {
            result = new JSONObject(jsonMessage).getInt(filed);
        } catch (JSONException e) {
            LogUtils.e(TAG, "get int parse json exception.");
        }
        return result;
    }

    public static long getLong(String jsonMessage, String filed) {
        long result = 0;
        try {
            result = new JSONObject(jsonMessage).getLong(filed);
        } catch (JSONException e) {
            LogUtils.e(TAG, "get int parse json exception.");
        }
        return result;
    }

    /**
     * A value that is not a string still comes back as text; for example, 5 gives "5".
     */
    public static String getString(String jsonMessage, String filed) {
        String result = "";
        try {
            result = new JSONObject(jsonMessage).getString(filed);
        } catch (JSONException e) {
            LogUtils.e(TAG, "get string parse json exception.");
        }
        return result;
    }
}
