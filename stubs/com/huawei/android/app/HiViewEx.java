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
}
