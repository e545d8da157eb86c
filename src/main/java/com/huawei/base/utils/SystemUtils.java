/*
 * Static helpers that query Android system state: a boolean flag in the contacts provider's
 * metadata, the keyguard lock, the manufacturer string and screen interactivity, plus a helper
 * that wakes the screen. The class keeps no per-instance state. The only mutable field is the wake
 * lock, which every wakeupScreen call shares, and IS_NEW_HONOR_PRODUCT_SUPPORT is computed once
 * when the class loads.
 */
package com.huawei.base.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;

public class SystemUtils {
    private static final String CONTACTS_PROVIDER_PACKAGE_NAME = "com.android.providers.contacts";

    private static final String CP_SUPPORT_CUSTOM_URI_KEY =
            "huawei.meetime.support-meetime-custom-uri";

    public static final String HONOR_TAG = "HONOR";

    private static final String TAG = "SystemUtils";

    /**
     * Evaluated once at class initialization by calling isNewHonor, so it holds the
     * Build.MANUFACTURER result from that moment as a boxed Boolean.
     */
    public static final Boolean IS_NEW_HONOR_PRODUCT_SUPPORT = isNewHonor(); // 是否为新荣耀产品

    public static final Uri CUSTOM_CONTENT_URI =
            Uri.withAppendedPath(Uri.parse("content://com.huawei.meetime.custom"), "data/custom_uri");

    private SystemUtils() {
    }

    /**
     * 判断联系人provider是否支持自定义URI
     *
     * @return 是 true, 否 false
     */
    public static boolean isCpSupportCustomUri() {
        boolean isSupport = false;
        // Looks up the contacts provider package through the context held by AppHolder; without
        // GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
        PackageManager packageManager = AppHolder.getInstance().getContext().getPackageManager();
        try {
            BaseBundle metaData = packageManager.getApplicationInfo(
                    CONTACTS_PROVIDER_PACKAGE_NAME, PackageManager.GET_META_DATA).metaData;
            // A missing bundle or key returns false at once with a debug log; a present key yields
            // its boolean value, and getBoolean falls back to false if the stored value is not a
            // boolean.
            if (metaData == null || !metaData.containsKey(CP_SUPPORT_CUSTOM_URI_KEY)) {
                LogUtils.debug(TAG, "app meta is null or expected key is not found!");
                return false;
            }
            isSupport = metaData.getBoolean(CP_SUPPORT_CUSTOM_URI_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.debug(TAG, "app name is not found!");
        }
        return isSupport;
    }

    /**
     * 判断是否处于锁屏状态
     *
     * @param context Context
     * @return boolean 判断结果
     */
    public static boolean isKeyguardLocked(@NonNull Context context) {
        boolean isLocked = false;
        // The instanceof check also rejects null, so the cast on the next line cannot throw
        // ClassCastException.
        if (context.getSystemService(Context.KEYGUARD_SERVICE) instanceof KeyguardManager) {
            KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (kgm != null && kgm.isKeyguardLocked()) {
                isLocked = true;
            }
        }
        return isLocked;
    }

    /**
     * 判断是否是荣耀品牌新机型
     *
     * @return boolean 判断结果
     */
    public static boolean isNewHonor() {
        // Exact, case-sensitive comparison against Build.MANUFACTURER, so a lower-case variant of
        // the same word returns false.
        return HONOR_TAG.equals(Build.MANUFACTURER);
    }

    /**
     * 判断手机屏幕是否亮屏
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isScreenOn(Context context) {
        // A null context or a missing PowerManager reports the screen as off.
        if (context == null) {
            return false;
        }
        PowerManager powerManager =
                context.getSystemService(PowerManager.class);
        if (powerManager != null && powerManager.isInteractive()) {
            return true;
        }
        return false;
    }

    /**
     * Created lazily on the first wakeupScreen call that gets past the early returns and reused
     * afterwards, so the reason passed on that first call stays the lock's tag for all later
     * calls.
     */
    private static PowerManager.WakeLock mWakeLock;

    /**
     * 将黑屏的手机屏幕唤醒至亮屏
     */
    public static void wakeupScreen(Context context, String reason) {
        LogUtils.debug(TAG, "wakeUpScreen");
        if (context == null) {
            LogUtils.info(TAG, "context is null.");
            return;
        }
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        // Nothing to do when the screen is already interactive.
        if (powerManager == null || powerManager.isInteractive()) {
            return;
        }
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on, rather than only
        // keeping an already lit screen on.
        if (null == mWakeLock) {
            // 点亮屏幕
            mWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_DIM_WAKE_LOCK, reason);
        }
        // A lock still held from an earlier call is released first, so the acquire below starts a
        // fresh one-second timeout.
        if (mWakeLock.isHeld()) {
            LogUtils.debug(TAG, "wakeLock is held.");
            mWakeLock.release();
        }
        // Timed acquire: the lock releases itself after 1000 ms, so no caller has to release it.
        mWakeLock.acquire(1000);
    }
}
