package com.huawei.hicaas.common.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * the tools of common
 *
 */
public class CommonUtils {
    private CommonUtils() {
    }

    /**
     * create Intent with given package name and action
     *
     * @param context     the context
     * @param packageName the given package name
     * @param action      the given action
     * @return the intent of result
     */
    public static Intent createIntent(Context context, String packageName, String action) {
        // Returns null for missing input, no matching services, or no service from packageName.
        // The returned intent is explicit, with the component of the first matching service.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action) || context == null) {
            return null;
        }

        Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, 0);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            return null;
        }

        for (ResolveInfo resolveInfo : resolveInfoList) {
            // Several services may match the action; only the first one in packageName is used.
            if (resolveInfo.serviceInfo.packageName.equals(packageName)) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                String pkg = serviceInfo.packageName;
                String cls = serviceInfo.name;
                intent.setComponent(new ComponentName(pkg, cls));
                return intent;
            }
        }
        return null;
    }
}
