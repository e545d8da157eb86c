package com.huawei.bd;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stands in for the maker's big-data reporter (com.huawei.bd): events go to the Android log.
 */
public class Reporter {
    /** The lowest report priority. */
    public static final int PRI_LOW = 0;

    public static boolean j(Context context, int eventId, JSONObject content) {
        Log.i("Reporter", eventId + " " + content);
        return true;
    }

    /** Reports an event without content. */
    public static boolean c(Context context, int eventId) {
        Log.i("Reporter", String.valueOf(eventId));
        return true;
    }

    /** Reports an event with a text content. */
    public static boolean e(Context context, int eventId, String content) {
        Log.i("Reporter", eventId + " " + content);
        return true;
    }
}
