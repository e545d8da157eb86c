package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.caas.ResourceApplier;
import com.huawei.hicaas.base.factory.ServiceFactory;

/**
 * ResourceUtils
 */
public class ResourceUtils {
    private static final String TAG = "ResourceUtils";

    /**
     * 60,000 ms plus 1,000 ms, i.e. 61 seconds.
     */
    public static final long APPLY_DEFAULT_TIME = (long) (1000 * 60) + 1000;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes.
     */
    public static final long APPLY_LONG_TIME = (long) (1000 * 60 * 30);

    public static final int RES_TYPE_CPU = 1;
    public static final int RES_TYPE_NETWORK = 2;
    /**
     * Equals the CPU and network values added, 1 + 2 = 3.
     */
    public static final int RES_TYPE_ALL = 3;

    /**
     * Cached after the first successful lookup; a failed lookup is retried on each later call.
     */
    private static ResourceApplier sResApplier;

    /**
     * apply resource for the own package
     *
     * @param resType resource type
     * @param reason  reason
     * @return isSuccess
     */
    public static boolean applyResource(int resType, String reason) {
        // Uses the 61-second default; with no context held the package name is empty and false is
        // returned.
        return applyResource(getSelfModuleName(), resType, APPLY_DEFAULT_TIME, reason);
    }

    /**
     * unapplyResource
     *
     * @param resType resType
     * @param reason  reason
     */
    public static void unapplyResource(int resType, String reason) {
        unapplyResource(getSelfModuleName(), resType, reason);
    }

    /**
     * apply resource for the given package
     *
     * @param packageName package name
     * @param resType type
     * @param reason reason
     * @return true/false
     */
    public static boolean applyResource(String packageName, int resType, String reason) {
        return applyResource(packageName, resType, APPLY_DEFAULT_TIME, reason);
    }

    /**
     * unapply resource for the given package
     *
     * @param packageName packageName
     * @param resType     resType
     * @param reason      reason
     */
    public static void unapplyResource(String packageName, int resType, String reason) {
        ResourceApplier unifiedResMgr = getResApplier();
        // Does nothing without an applier or with an empty package name.
        if (unifiedResMgr == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            unifiedResMgr.unapplyForResourceUse(packageName, resType, reason);
        } catch (RemoteException exception) {
            HwLogUtil.e(TAG, "applyForResourceUse RemoteException " + exception.getMessage());
        }
    }

    /**
     * apply resource for the given package
     *
     * @param packageName package name
     * @param resType     type
     * @param time        time
     * @param reason      reason
     * @return true/false
     */
    public static boolean applyResource(
            String packageName, int resType, long time, String reason) {
        ResourceApplier unifiedResMgr = getResApplier();
        // Without an applier, with an empty package name, or on a remote failure the result is
        // false.
        if (unifiedResMgr == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return unifiedResMgr.applyForResourceUse(packageName, resType, time, reason);
        } catch (RemoteException exception) {
            HwLogUtil.e(TAG, "applyForResourceUse RemoteException " + exception.getMessage());
        }
        return false;
    }

    /**
     * apply network resource to both the own package and the remote package
     *
     * @param time time
     * @param reason reason
     * @return true/false
     */
    public static boolean applyBothNetwork(long time, String reason) {
        return applyBothResource(RES_TYPE_NETWORK, time, reason);
    }

    /**
     * applyBothResource
     *
     * @param resType resType
     * @param time    time
     * @param reason  reason
     * @return boolean
     */
    public static boolean applyBothResource(int resType, long time, String reason) {
        Context context = ContextHolder.getInstance().getContext();
        // Without a held context nothing is applied.
        if (context == null) {
            return false;
        }
        String caasPackage = context.getPackageName();
        // The own package is applied first and is not released if the remote package fails.
        boolean caasApply = applyResource(caasPackage, resType, time, reason);
        String connectAbilityPackage = CaasCommonUtil.getRemotePackage();
        // A null remote package, or one equal to the own package, gets no second request, so the
        // result is the single apply.
        if (connectAbilityPackage == null || connectAbilityPackage.equals(caasPackage)) {
            return caasApply;
        }
        boolean connectAbilityApply = applyResource(connectAbilityPackage, resType, time, reason);
        // True only if both packages were granted.
        return caasApply && connectAbilityApply;
    }

    /**
     * apply network resource
     *
     * @param packageName packageName
     * @param time        time
     * @param reason      reason
     * @return true/false
     */
    public static boolean applyNetwork(String packageName, long time, String reason) {
        return applyResource(packageName, RES_TYPE_NETWORK, time, reason);
    }

    private static ResourceApplier getResApplier() {
        if (sResApplier == null) {
            sResApplier = ServiceFactory.get(ResourceApplier.class);
            if (sResApplier == null) {
                HwLogUtil.w(TAG, "getResApplier fail");
            }
        }
        return sResApplier;
    }

    /**
     * get self module name by packagename
     *
     * @return string
     */
    public static String getSelfModuleName() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * is device in sleep mode
     *
     * @return true/false
     */
    public static boolean isDeviceInSleepMode() {
        try {
            ResourceApplier resApplier = getResApplier();
            // No applier, or a remote failure, reads as not in sleep mode.
            if (resApplier != null) {
                return resApplier.isDeviceInSleepMode();
            }
        } catch (RemoteException exception) {
            HwLogUtil.e(TAG, "isDeviceInSleepMode RemoteException " + exception.getMessage());
        }
        return false;
    }

    /**
     * unapplyBothNetwork
     *
     * @param reason reason
     */
    public static void unapplyBothNetwork(String reason) {
        unapplyBothResource(RES_TYPE_NETWORK, reason);
    }

    /**
     * unapplyBothResource
     *
     * @param resType resType
     * @param reason  reason
     */
    public static void unapplyBothResource(int resType, String reason) {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        // Mirrors applyBothResource: the own package first, the remote package only when it is
        // non-null and different.
        String caasPackage = context.getPackageName();
        unapplyResource(caasPackage, resType, reason);
        String connectAbilityPackage = CaasCommonUtil.getRemotePackage();
        if (connectAbilityPackage == null || connectAbilityPackage.equals(caasPackage)) {
            return;
        }
        unapplyResource(connectAbilityPackage, resType, reason);
    }

    /**
     * unapplyNetwork
     *
     * @param packageName packageName
     * @param reason      reason
     */
    public static void unapplyNetwork(String packageName, String reason) {
        unapplyResource(packageName, RES_TYPE_NETWORK, reason);
    }
}
