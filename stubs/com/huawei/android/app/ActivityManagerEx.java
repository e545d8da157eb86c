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

    /** Window mode of an activity in full screen (no split or floating window). */
    private static final int WINDOWING_MODE_FULLSCREEN = 1;

    public static int getActivityWindowMode(android.app.Activity activity) {
        return WINDOWING_MODE_FULLSCREEN;
    }

    /**
     * Plain Android has no one-step floating window: the activity starts as usual.
     */
    public static void startActivityOneStepWindow(android.content.Context context, android.content.Intent intent,
        int mode) {
        if (context != null && intent != null) {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The activity last resumed on the screen, of any app. Plain Android does not tell an app
     * about other apps' activities: there is none to report.
     */
    public static android.content.pm.ActivityInfo getLastResumedActivity() {
        return null;
    }

    public static boolean isFreeFormVisible() {
        return false;
    }

    /**
     * No game do-not-disturb mode on plain Android.
     */
    public static boolean isGameDndOnEx() {
        return false;
    }

    /**
     * The configuration of the running application.
     */
    public static android.content.res.Configuration getConfiguration() throws android.os.RemoteException {
        android.app.Application app = android.app.ActivityThread.currentApplication();
        return app == null ? new android.content.res.Configuration()
            : new android.content.res.Configuration(app.getResources().getConfiguration());
    }
}
