package com.huawei.android.app;

import android.content.Context;

import org.json.JSONObject;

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

    public int getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return "HiEventEx{" + eventId + ", " + packageName + ", " + content + "}";
    }
}
