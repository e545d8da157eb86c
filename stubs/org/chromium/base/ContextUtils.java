package org.chromium.base;

import android.content.Context;

/**
 * Stand-in for Chromium's base library ContextUtils (shipped with the media engine's native
 * WebRTC layer, not served by a registry): keeps the application context for the engine.
 */
public class ContextUtils {
    private static Context sApplicationContext;

    private ContextUtils() {
    }

    /**
     * Keeps the given context's application context.
     *
     * @param appContext a context of the application
     */
    public static void initApplicationContext(Context appContext) {
        if (appContext == null) {
            throw new IllegalArgumentException("Global application context cannot be set to null.");
        }
        Context app = appContext.getApplicationContext();
        sApplicationContext = app != null ? app : appContext;
    }

    /**
     * @return the kept application context, or null before initApplicationContext
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
