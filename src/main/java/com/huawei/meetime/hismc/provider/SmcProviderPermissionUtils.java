/*
 * Decides whether the caller of a Binder call into the SMC provider is allowed. Calls from this
 * same process always pass. Any other caller passes only if its uid maps to the recsys package and
 * that package's signature matches the single value held in a string resource.
 */
package com.huawei.meetime.hismc.provider;

import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hismc.framework.R;
import com.huawei.meetime.util.CheckApkSignaturesUtil;

/**
 * Smc Plugin External Service permission
 */
public class SmcProviderPermissionUtils {
    private static final String TAG = SmcProviderPermissionUtils.class.getSimpleName();
    private static final String PACKAGE_RECSYS_NAME = "com.huawei.recsys";

    /**
     * 权限校验
     *
     * @param context context
     * @return 结果
     */
    public static boolean checkPermission(Context context) {
        // Outside a Binder transaction getCallingPid returns this process's own pid, so local
        // calls also take this branch.
        if (Binder.getCallingPid() == Process.myPid()) {
            return true;
        } else {
            return checkPakcageName(context);
        }
    }

    private static boolean checkPakcageName(Context context) {
        // getNameForUid returns null for an unknown uid, and returns "name:uid" for shared-uid
        // apps, which never equals the package constant.
        String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else if (packageName.equals(PACKAGE_RECSYS_NAME) && checkPackageTipsove(context)) {
            return true;
        } else {
            LogUtils.error(TAG, "checkPakcageName packageName " + packageName);
            return false;
        }
    }

    private static boolean checkPackageTipsove(Context context) {
        // A one-element array built from the resource, passed as the expected signature list.
        String[] signatures =
            new String[] {AppHolder.getInstance().getContext().getResources().
                getString(R.string.smc_recsys_sign_verify_sequence)};
        return CheckApkSignaturesUtil.checkApkSignatures(context, PACKAGE_RECSYS_NAME, signatures);
    }
}
