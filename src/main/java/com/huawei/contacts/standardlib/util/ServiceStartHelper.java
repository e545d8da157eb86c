package com.huawei.contacts.standardlib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.contacts.standardlib.log.Log;

/**
 * Starts services without letting a refused start (the app in the background, a missing
 * service) crash the caller.
 */
public final class ServiceStartHelper {
    private ServiceStartHelper() {
    }

    /**
     * Starts the service of the intent.
     *
     * @param tag the caller, for the log
     * @return the started service, or null when it could not start
     */
    public static ComponentName startService(Context context, Intent intent, String tag) {
        if (context == null || intent == null) {
            Log.warn("ServiceStartHelper", tag + ": no context or intent");
            return null;
        }
        try {
            return context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            Log.error("ServiceStartHelper", tag + ": start refused, " + e.getClass().getSimpleName());
            return null;
        }
    }
}
