/*
 * Answers package queries for PackageManagerApi. Per-user application info and side-mode state
 * come from two different Honor PackageManagerEx classes. The expanded and unexpanded side-mode
 * values are fixed at 1 and 0. Projection support is judged by whether one named package is
 * installed.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.huawei.base.utils.PackageManagerUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.PackageManagerApi;

@Singleton
@ApiDefine(uri = PackageManagerApi.class)
public class PackageManagerHonor implements PackageManagerApi {
    @Override
    public ApplicationInfo getApplicationInfoAsUser(PackageManager packageManager, String packageName, int flags, int userId) throws PackageManager.NameNotFoundException {
        return PackageManagerEx.getApplicationInfoAsUser(packageManager,packageName,flags,userId);
    }

    @Override
    public int getAppUseSideMode(String packageName) {
        // This calls the PackageManagerEx in com.hihonor.android.app, not the content.pm one
        // imported above.
        return com.hihonor.android.app.PackageManagerEx.getAppUseSideMode(packageName);
    }

    @Override
    public int getAppUseSideModeExpanded() {
        return 1;
    }

    @Override
    public int getAppUseSideModeUnexpanded() {
        return 0;
    }

    @Override
    public boolean isSupportedProjectionFeature(Context context) {
        // Without a context there is no PackageManager to ask, so projection is reported as
        // unsupported.
        if(context == null){
            return false;
        }
        return PackageManagerUtil.checkAppIsExist(
                context.getPackageManager(), "com.hihonor.android.airsharing");
    }
}
