/*
 * Keeps four message notification toggles (notification reminder, detail display, sound and
 * vibration) in SharedPreferences behind one shared instance, caching each in an int field where
 * -1 means not read yet. Each is* getter loads its key on first use and afterwards answers from
 * the cache; each setter writes 1 or 0 and resets its cache to -1, so the next read goes back to
 * preferences. Separately, it asks the system NotificationManager whether a channel counts as
 * silent and sets this app's silent flag through a content provider call.
 */
package com.huawei.himsg.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.meetime.vendor.constant.Constants;

public class MessageNotificationHelper {
    private static final String BUNDLE_KEY_PACKAGE_NAME =  "package_name";
    private static final String BUNDLE_KEY_SILENT =  "silent";
    private static final String BUNDLE_KEY_UID =  "uid";

    private static final String CHECK_STRING =  "1";
    public static final int DELIVERY_NOTIFIED = 2;

    private static final int DISABLE_VALUE = 0;
    public static final int DISPLAY_NOTIFIED = 2;

    private static final int ENABLE_VALUE = 1;
    private static final int INVALID_VALUE = -1;
    private static final String METHOD_SET_APP_NOTIFICATION_SILENT =  "setAppNotificationSilent";
    public static final int NEED_NOTIFY_DELIVERY = 1;
    public static final int NEED_NOTIFY_DISPLAY = 1;
    public static final String NOTIFICATION_SILENT =  "silent";

    /**
     * Provider endpoint for setSilentNotificationEnable, built from the vendor authority with the
     * notificationCfg path.
     */
    public static final Uri URI_NOTIFICATION_CFG = Uri.withAppendedPath(Uri.parse("content://"
            + Constants.URI_NOTIFICATION_CFG_URI), "notificationCfg");

    private static final String TAG = MessageNotificationHelper.class.getSimpleName();
    /**
     * Created eagerly, so getInstance builds a new instance only if this field is ever null.
     */
    private static volatile MessageNotificationHelper sInstance = new MessageNotificationHelper();

    /**
     * Cached toggles: -1 means unread, 0 off, any other stored value on.
     */
    private int msgNotificationStatus = INVALID_VALUE;
    private int msgDetailDisplayStatus = INVALID_VALUE;
    private int soundNotificationStatus = INVALID_VALUE;
    private int vibrationNotificationStatus = INVALID_VALUE;

    private MessageNotificationHelper() {
    }

    public static synchronized MessageNotificationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageNotificationHelper();
        }
        return sInstance;
    }

    /**
     * Returns this package's uid, or -1 when the context is null or the package lookup fails.
     */
    private int getUid(Context context) {
        if (context != null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return applicationInfo.uid;
            } catch (PackageManager.NameNotFoundException exception) {
                LogUtils.error(TAG, "getUid failed");
            }
        }
        return INVALID_VALUE;
    }

    /**
     * Any stored value other than 0 counts as enabled. A missing key reads as -1, which leaves the
     * cache unset, so each call returns true and rereads preferences until a value is stored.
     */
    public boolean isMsgDetailDisplayEnable() {
        if (msgDetailDisplayStatus != INVALID_VALUE) {
            return msgDetailDisplayStatus != DISABLE_VALUE;
        }
        msgDetailDisplayStatus = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "new_msg_detail_display", INVALID_VALUE);
        LogUtils.info(TAG, "get msg detail display status from sp:" + msgDetailDisplayStatus);
        return msgDetailDisplayStatus != DISABLE_VALUE;
    }

    public boolean isMsgNotificationEnable() {
        if (msgNotificationStatus != INVALID_VALUE) {
            return msgNotificationStatus != DISABLE_VALUE;
        }
        msgNotificationStatus = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "new_msg_notification_reminder", INVALID_VALUE);
        LogUtils.info(TAG, "get msg notification status from sp:" + msgNotificationStatus);
        return msgNotificationStatus != DISABLE_VALUE;
    }

    /**
     * A channel counts as silent when its importance is below IMPORTANCE_DEFAULT (low, min or
     * none); a null context or an unknown channel id gives false.
     */
    public boolean isOpenSilentNotificationById(Context context, String notifyId) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = notificationManager.getNotificationChannel(notifyId);
        if (channel == null) {
            return false;
        }
        int importance = channel.getImportance();
        LogUtils.debug(TAG, "isOpenSilentNotificationById importance = " + importance);
        return importance < NotificationManager.IMPORTANCE_DEFAULT;
    }

    /**
     * On a cache hit any non-zero value reads as enabled, but right after a load only a stored 1
     * does, so a missing key gives false here.
     */
    public boolean isSoundNotificationEnable() {
        if (soundNotificationStatus != INVALID_VALUE) {
            return soundNotificationStatus != DISABLE_VALUE;
        }
        soundNotificationStatus = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "sound_notification_in_chat", INVALID_VALUE);
        LogUtils.info(TAG, "get sound notification status from sp:" + soundNotificationStatus);
        return soundNotificationStatus == ENABLE_VALUE;
    }

    public boolean isVibrationNotificationEnabled() {
        if (vibrationNotificationStatus != INVALID_VALUE) {
            return vibrationNotificationStatus != DISABLE_VALUE;
        }
        vibrationNotificationStatus = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "vibration_notification_in_chat", INVALID_VALUE);
        LogUtils.info(TAG, "get vibration notification status from sp:" + vibrationNotificationStatus);
        return vibrationNotificationStatus != DISABLE_VALUE;
    }

    /**
     * Resets the cache before writing so the next isMsgDetailDisplayEnable rereads the stored 1 or
     * 0 instead of returning the old value.
     */
    public void setMsgDetailDisplayEnable(boolean enable) {
        LogUtils.info(TAG, "set msg detail display status to sp:" + (enable ? ENABLE_VALUE : DISABLE_VALUE));
        msgDetailDisplayStatus = INVALID_VALUE;
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "new_msg_detail_display",
                enable ? ENABLE_VALUE : DISABLE_VALUE);
    }

    public void setMsgNotificationEnable(boolean enable) {
        LogUtils.info(TAG, "set msg notification mode status to sp:" + (enable ? ENABLE_VALUE : DISABLE_VALUE));

        msgNotificationStatus = INVALID_VALUE;
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                "new_msg_notification_reminder", enable ? ENABLE_VALUE : DISABLE_VALUE);
    }

    /**
     * Asks the notification configuration provider to set this app's silent flag, passing the
     * package name, the uid (-1 when it cannot be found) and 1 or 0. A null context or resolver
     * does nothing, and any exception from the call is logged and swallowed, so callers get no
     * sign of failure.
     */
    public void setSilentNotificationEnable(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                return;
            }
            Bundle inputParam = new Bundle();
            inputParam.putString(BUNDLE_KEY_PACKAGE_NAME, "com.huawei.meetime");
            inputParam.putInt(BUNDLE_KEY_UID, getUid(context));
            inputParam.putInt(BUNDLE_KEY_SILENT, enable ? ENABLE_VALUE : DISABLE_VALUE);
            // CHECK_STRING is passed as the call's string argument, with the Bundle carrying the
            // actual settings.
            contentResolver.call(URI_NOTIFICATION_CFG, METHOD_SET_APP_NOTIFICATION_SILENT,
                    CHECK_STRING, inputParam);
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "SQLException | IllegalArgumentException | SecurityException");
        } catch (Exception e) {
            LogUtils.error(TAG, "AFW or AVATAR error no Content Provider ");
        }
    }

    public void setSoundNotificationEnable(boolean enable) {
        LogUtils.info(TAG, "set sound notification status to sp:" + (enable ? ENABLE_VALUE : DISABLE_VALUE));
        soundNotificationStatus = INVALID_VALUE;
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                "sound_notification_in_chat", enable ? ENABLE_VALUE : DISABLE_VALUE);
    }

    public void setVibrationNotificationEnable(boolean enable) {
        LogUtils.info(TAG, "set vibration notification status to sp:" + (enable ? ENABLE_VALUE : DISABLE_VALUE));
        vibrationNotificationStatus = INVALID_VALUE;
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                "vibration_notification_in_chat", enable ? ENABLE_VALUE : DISABLE_VALUE);
    }
}
