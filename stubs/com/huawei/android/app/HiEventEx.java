package com.huawei.android.app;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Stands in for the maker's system extension (com.huawei.android.app.HiEventEx): one event for the system event log.
 */
public class HiEventEx {
    private final int eventId;

    private JSONObject content = new JSONObject();

    private String packageName;

    public HiEventEx(int eventId) {
        this.eventId = eventId;
    }

    HiEventEx(int eventId, JSONObject content) {
        this.eventId = eventId;
        this.content = content;
    }

    public HiEventEx putAppInfo(Context context) {
        this.packageName = context == null ? null : context.getPackageName();
        return this;
    }

    public HiEventEx putInt(String key, int value) {
        return put(key, value);
    }

    public HiEventEx putString(String key, String value) {
        return put(key, value);
    }

    /**
     * Puts sub-events under a key, each as its content.
     */
    public HiEventEx putHiEventArray(String key, HiEventEx[] events) {
        JSONArray array = new JSONArray();
        if (events != null) {
            for (HiEventEx event : events) {
                if (event != null) {
                    array.put(event.content);
                }
            }
        }
        return put(key, array);
    }

    /**
     * Sets the event's time (milliseconds, kept under "time").
     */
    public HiEventEx setTime(Date date) {
        return date == null ? this : put("time", date.getTime());
    }

    private HiEventEx put(String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            // a null key is dropped
        }
        return this;
    }

    @Override
    public String toString() {
        return "HiEventEx{" + eventId + ", " + packageName + ", " + content + "}";
    }
}
