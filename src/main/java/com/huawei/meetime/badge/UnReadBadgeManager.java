package com.huawei.meetime.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * The unread number on the app's launcher icon: the unread messages, shown only while the app may
 * read contacts. The launcher's badge provider takes it through its "change_badge" call.
 */
public final class UnReadBadgeManager {
    private static final String TAG = "UnReadBadgeManager";
    private static final Uri LAUNCHER_BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
    private static final String METHOD_CHANGE_BADGE = "change_badge";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_CLASS = "class";
    private static final String KEY_BADGE_NUMBER = "badgenumber";
    private static final String LAUNCHER_CLASS = "com.huawei.meetime.SplashActivity";
    private static final UnReadBadgeManager INSTANCE = new UnReadBadgeManager();

    private int mLastNumber = -1;

    private UnReadBadgeManager() {
    }

    public static UnReadBadgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the unread message count on the icon.
     *
     * @param hasContactPermission without it the icon shows no number
     */
    public synchronized void updateDesktopBadgeNum(boolean hasContactPermission) {
        Context context = AppHolder.getInstance().getContext();
        int number = hasContactPermission ? SharedPreferencesUtils.getUnreadMsgTotalCount(context) : 0;
        setBadge(context, number);
    }

    /**
     * Removes the number from the icon.
     *
     * @param from caller, for the log
     */
    public synchronized void clearDesktopBadgeNum(String from) {
        LogUtils.info(TAG, "clearDesktopBadgeNum from " + from);
        setBadge(AppHolder.getInstance().getContext(), 0);
    }

    private void setBadge(Context context, int number) {
        if (context == null || number == mLastNumber) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString(KEY_PACKAGE, context.getPackageName());
        extras.putString(KEY_CLASS, LAUNCHER_CLASS);
        extras.putInt(KEY_BADGE_NUMBER, number);
        try {
            context.getContentResolver().call(LAUNCHER_BADGE_URI, METHOD_CHANGE_BADGE, null, extras);
            mLastNumber = number;
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtils.warn(TAG, "launcher has no badge provider");
        }
    }
}
