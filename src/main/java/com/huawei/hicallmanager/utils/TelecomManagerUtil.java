/*
 * Gives the in-call app access to the system TelecomManager: it obtains the service from a given
 * context or from the application context, silences the ringer, looks up phone accounts and asks
 * whether a managed call is in progress. A null context, a missing service or a SecurityException
 * becomes a no-op, an empty Optional or false, and is not thrown to the caller.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.compat.CompatUtils;
import com.huawei.hiuikit.permission.PermissionsUtil;

import java.util.Optional;

/**
 * TelecomManagerUtil
 *
 */
public class TelecomManagerUtil {
    private static final String TAG = "TelecomUtil";
    private static final String TELECOM_MANAGER_CLASS = "android.telecom.TelecomManager";

    private TelecomManagerUtil() {
    }

    /**
     * 获取TelecomManager
     *
     * @return TelecomManager
     */
    public static TelecomManager getTelecomManager() {
        // The public overload always resolves through InCallApp's application context, while the
        // private overload uses whatever context it is given.
        Context context = InCallApp.getContext().getApplicationContext();
        return getTelecomManager(context);
    }

    /**
     * 来电静音
     *
     * @param context 上下文环境
     */
    public static void silenceRinger(Context context) {
        // The ringer is touched only when the device check and the MODIFY_PHONE_STATE permission
        // check both pass. A SecurityException is still caught, so the method never throws for
        // missing permission.
        if (CallUtils.isHwPhone() && hasModifyPhoneStatePermission(context)) {
            try {
                TelecomManager telecomManager = getTelecomManager(context);
                silenceRinger(telecomManager);
            } catch (SecurityException se) {
                /*
                 * A SecurityException is possible if the request to silence the ringer is made without the
                 * MODIFY_PHONE_STATE permission.
                 */
                Log.warn(TAG, "TelecomManager.silenceRinger called without permission.");
            }
        }
    }

    /**
     * 如果有权限的话，可以执行静音操作
     *
     * @param telecomManager 可以为空
     */
    private static void silenceRinger(TelecomManager telecomManager) {
        // The call is made only with a non-null manager, and only when the platform is
        // Marshmallow-compatible or the method is found on the TelecomManager class.
        if (telecomManager != null && (CompatUtils.isMarshmallowCompatible()
            || CompatUtils.isMethodAvailable(TELECOM_MANAGER_CLASS, "silenceRinger"))) {
            telecomManager.silenceRinger();
        }
    }

    /**
     * Returns null when the context is null or the system service is not available.
     */
    private static TelecomManager getTelecomManager(Context context) {
        TelecomManager telecomManager =
            Optional.ofNullable(context).flatMap(context1 -> 
            Optional.ofNullable(context1.getSystemService(TelecomManager.class)))
            .orElse(null);
        return telecomManager;
    }

    /**
     * 根据PhoneAccountHandle获取PhoneAccount
     *
     * @param phoneAccountHandle 电话账户句柄
     * @return PhoneAccount
     */
    public static Optional<PhoneAccount> getPhoneAccount(PhoneAccountHandle phoneAccountHandle) {
        if (phoneAccountHandle == null) {
            return Optional.empty();
        }
        TelecomManager telecomManager = getTelecomManager();
        if (telecomManager != null) {
            // The account is wrapped so that an unknown handle becomes an empty Optional, the same
            // as a null handle or a missing manager.
            return Optional.ofNullable(telecomManager.getPhoneAccount(phoneAccountHandle));
        } else {
            return Optional.empty();
        }
    }

    /**
     * 判断是否有修改phone状态的权限
     *
     * @param context 上下文环境
     * @return boolean
     */
    private static boolean hasModifyPhoneStatePermission(Context context) {
        return PermissionsUtil.hasPermission(context, "android.permission.MODIFY_PHONE_STATE");
    }

    /**
     * 判断系统通话是否进行中
     *
     * @return boolean
     */
    public static boolean isSystemCallOnGoing() {
        TelecomManager telecomManager = getTelecomManager();
        if (telecomManager != null) {
            try {
                // A SecurityException is logged and reported as false, the same answer as when no
                // manager is available.
                boolean inManagedCall = telecomManager.isInManagedCall();
                Log.info(TAG, "isSystemCallOnGoing = " + inManagedCall);
                return inManagedCall;
            } catch (SecurityException e) {
                Log.error(TAG, "SystemCallOnGoing no permission");
            }
        }
        return false;
    }
}
