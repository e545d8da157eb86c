package com.huawei.bd;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stands in for the maker's big-data reporter (com.huawei.bd): events go to the Android log.
 */
public class Reporter {
    public static boolean j(Context context, int eventId, JSONObject content) {
        Log.i("Reporter", eventId + " " + content);
        return true;
    }
}
