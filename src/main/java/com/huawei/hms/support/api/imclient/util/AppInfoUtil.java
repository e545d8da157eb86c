/*
 * Reads the calling app's own versionName from its PackageManager entry and returns an empty
 * string when the lookup fails or yields no package info.
 */
package com.huawei.hms.support.api.imclient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.support.log.HMSLog;

public class AppInfoUtil {
    private static final String TAG = "AppInfoUtil";

    /**
     * <pre>
     *   获取版本名称
     * </pre>
     *
     * @param context : context 上下文
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 16);

            // A null PackageInfo is not an error here; it simply falls through to the empty-string
            // return below.
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException nameNotFoundException) {
            // Both the name-not-found case and any runtime exception from the package manager are
            // logged by class name only and then also end in the empty-string return.
            HMSLog.e(TAG, "getVersion nameNotFound error " + nameNotFoundException.getClass().getSimpleName());
        }

        return "";
    }
}
