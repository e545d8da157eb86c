package com.huawei.android.app;

import android.app.ActivityManager;

/**
 * Stands in for the maker's system extension (com.huawei.android.app.ActivityManagerEx): current user from plain Android; the activity
 * notifier has no system service behind it, so registering it records it and nothing calls it.
 */
public class ActivityManagerEx {
    private static final java.util.Set<IHwActivityNotifierEx> NOTIFIERS =
        java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        NOTIFIERS.add(notifier);
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        NOTIFIERS.remove(notifier);
    }
}
