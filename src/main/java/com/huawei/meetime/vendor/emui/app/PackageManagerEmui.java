/*
 * Answers package queries for PackageManagerApi. Projection support and the two side-mode values
 * are fixed constants. A package's actual side mode and its per-user application info come from
 * two different PackageManagerEx classes.
 */
package com.huawei.meetime.vendor.emui.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.PackageManagerApi;

@ApiDefine(uri = PackageManagerApi.class)
@Singleton
public class PackageManagerEmui implements PackageManagerApi {
    @Override
    public boolean isSupportedProjectionFeature(Context context) {
        // Projection is always reported as supported.
        return true;
    }

    @Override
    public int getAppUseSideModeUnexpanded() {
        return 0;
    }

    @Override
    public int getAppUseSideModeExpanded() {
        return 1;
    }

    @Override
    public int getAppUseSideMode(String packageName) {
        return PackageManagerEx.getAppUseSideMode(packageName);
    }

    @Override
    public ApplicationInfo getApplicationInfoAsUser(PackageManager packageManager, String packageName, int flag, int userId) throws PackageManager.NameNotFoundException {
        // Uses the PackageManagerEx in content.pm, not the imported one in app. A
        // NameNotFoundException thrown by it reaches the caller.
        return com.huawei.android.content.pm.PackageManagerEx.getApplicationInfoAsUser(packageManager, packageName, flag, userId);
    }

}
