package com.huawei.hicaas.provider.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.constant.ThreadsConstant;

/**
 * Decides who may read the threads provider: this app's own process, and the contacts and
 * messaging apps (by package name, or by the contacts' shared user id).
 */
public final class CheckPermissionsUtil {
    private static final String TAG = "CheckPermissionsUtil";

    private CheckPermissionsUtil() {
    }

    /**
     * Whether the caller of the current binder transaction may use the content provider.
     *
     * @param context context
     * @return true for this process and the allowed apps
     */
    public static boolean isAbleUseCP(Context context) {
        if (context == null) {
            return false;
        }
        if (Binder.getCallingPid() == Process.myPid()) {
            return true;
        }
        int callingUid = Binder.getCallingUid();
        PackageManager packageManager = context.getPackageManager();
        String uidName = packageManager.getNameForUid(callingUid);
        if (!TextUtils.isEmpty(uidName) && uidName.startsWith(ThreadsConstant.PACKAGE_CONTACTS_NAME_APPEND)) {
            return true;
        }
        String[] packages = packageManager.getPackagesForUid(callingUid);
        if (packages != null) {
            for (String packageName : packages) {
                if (ThreadsConstant.PACKAGE_CONTACTS_NAME_ONE.equals(packageName)
                        || ThreadsConstant.PACKAGE_CONTACTS_NAME_TWO.equals(packageName)
                        || ThreadsConstant.PACKAGE_MMS_NAME.equals(packageName)) {
                    return true;
                }
            }
        }
        Log.w(TAG, "isAbleUseCP: caller not allowed, uid " + callingUid);
        return false;
    }
}
