package com.huawei.android.app;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stands in for the maker's system extension (com.huawei.android.app.HiViewEx): the system event log; here events go to the Android log.
 */
public class HiViewEx {
    public static HiEventEx byJson(int eventId, JSONObject content) {
        return new HiEventEx(eventId, content);
    }

    public static void report(HiEventEx event) {
        Log.i("HiViewEx", String.valueOf(event));
    }

    /**
     * An event whose content is the given JSON text (kept as text when it is not JSON).
     */
    public static HiEventEx byContent(int eventId, android.content.Context context, String content) {
        JSONObject json;
        try {
            json = new JSONObject(content == null ? "{}" : content);
        } catch (org.json.JSONException e) {
            json = new JSONObject();
            try {
                json.put("content", content);
            } catch (org.json.JSONException ignored) {
                // a plain string always fits
            }
        }
        return new HiEventEx(eventId, json).putAppInfo(context);
    }
}
