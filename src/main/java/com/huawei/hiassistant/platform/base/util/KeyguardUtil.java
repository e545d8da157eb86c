/*
 * Wraps KeyguardManager to query the lock screen and to ask the system to dismiss it. Each public
 * method first checks, through the application context held by IAssistantConfig, that the
 * magazine-unlock read permission is granted. Without that context or permission, the queries
 * return false and the dismiss request is dropped with a warning. Dismiss results arrive
 * asynchronously and are forwarded to an optional KeyguardDismissListener.
 */
package com.huawei.hiassistant.platform.base.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class KeyguardUtil {
    /**
     * TAG
     */
    private static final String TAG = "KeyguardUtil";

    /**
     * 权限检查失败提示
     */
    private static final String PERMISSION_CHECK_FAIL_STR = "no magazine unlock permission.";

    /**
     * Util私有构造
     */
    private KeyguardUtil() {
    }

    private static boolean checkMagazineUnlockPermission() {
        // Reads the context from the shared config, so these checks can pass only after
        // IAssistantConfig.setAppContext has been called.
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        if (appContext == null) {
            return false;
        }
        return appContext
            .checkSelfPermission("com.android.huawei.magazineunlock.permission.READ") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求解除锁屏
     *
     * @param activity 发起请求的Activity
     * @param listener 解除锁屏结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void disMissKeyguard(final Activity activity, final KeyguardDismissListener listener) {
        KitLog.debug(TAG, "dismissKeyGuard");
        if (!checkMagazineUnlockPermission()) {
            KitLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return;
        }

        if (activity == null) {
            KitLog.debug(TAG, "activity is null");
            return;
        }
        // Uses the activity's own system service, because requestDismissKeyguard needs the
        // activity that asks for the dismissal.
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (keyguardManager == null) {
            return;
        }
        // requestDismissKeyguard exists from API 26, hence the RequiresApi annotation. The
        // callback answers later, and each outcome is passed on only when a listener was given, so
        // a null listener simply drops the result.
        keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissCancelled() {
                super.onDismissCancelled();
                if (listener != null) {
                    listener.onDismissCancelled();
                }
            }

            @Override
            public void onDismissError() {
                super.onDismissError();
                if (listener != null) {
                    listener.onDismissError();
                }
            }

            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                if (listener != null) {
                    listener.onDismissSucceeded();
                }
            }
        });
    }

    /**
     * 获取当前屏幕锁定
     *
     * @return boolean true if the current keyguard is enabled and in a locked state
     */
    public static boolean isKeyguardLocked() {
        if (!checkMagazineUnlockPermission()) {
            KitLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return false;
        }

        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return false;
        }

        KeyguardManager keyguardManager = IAssistantConfig.getInstance().getAppContext().getSystemService(
            KeyguardManager.class);
        // Reports the locked state alone, without regard to whether unlocking needs a credential.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * 锁屏状态下，检查是否为安全屏幕锁定屏幕
     *
     * @return 是否处于安全锁屏
     */
    public static boolean isKeyguardSecureLock() {
        KitLog.debug(TAG, "isKeyguardSecureLock");
        if (!checkMagazineUnlockPermission()) {
            KitLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return false;
        }

        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return false;
        }

        KeyguardManager keyguardManager = IAssistantConfig.getInstance().getAppContext().getSystemService(
            KeyguardManager.class);
        // True only when the screen is locked and the lock is secured by a credential, so a locked
        // screen without one gives false.
        return keyguardManager != null && keyguardManager.isKeyguardLocked() && keyguardManager.isKeyguardSecure();
    }

    /**
     * Abstract, with empty defaults, so callers override only the outcomes they need; the note
     * below says when each outcome fires.
     */
    public abstract static class KeyguardDismissListener {
        /**
         * dismiss: when the activity that called requestDismissKeyguard() is started (is in the foreground).
         * cancel: when another activity has cancelled the request (alternate authorization, sleeping, timeout).
         * failed: when the activity that called requestDismissKeyguard() is not in the foreground
         **/
        public void onDismissCancelled() {
        }

        public void onDismissError() {
        }

        public void onDismissSucceeded() {
        }
    }
}
