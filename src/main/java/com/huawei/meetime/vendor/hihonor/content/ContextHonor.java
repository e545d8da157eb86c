/*
 * Implements ContextApi by forwarding each of its four methods unchanged to the matching static
 * helper on ContextEx. Callers depend only on the interface. The class holds no state and is
 * registered as the singleton for ContextApi.
 */
package com.huawei.meetime.vendor.hihonor.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.hihonor.android.content.ContextEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.ContextApi;

/**
 * 适用于Honor 实现 ContextApi 接口
 *
 */
@Singleton
@ApiDefine(uri = ContextApi.class)
public class ContextHonor implements ContextApi {
    @Override
    public Context createCredentialProtectedStorageContext(Context context) {
        return ContextEx.createCredentialProtectedStorageContext(context);
    }

    @Override
    public Context createPackageContextAsUser(Context context, String packageName, int flags,
                                              UserHandle userHandle) throws PackageManager.NameNotFoundException {
        // The throws clause lets a NameNotFoundException raised by ContextEx reach the caller
        // unchanged, so callers must handle an unknown package themselves.
        return ContextEx.createPackageContextAsUser(context, packageName, flags, userHandle);
    }

    @Override
    public boolean isCredentialProtectedStorage(Context context) {
        // The answer comes entirely from ContextEx for the given context, and the result is not
        // cached between calls.
        return ContextEx.isCredentialProtectedStorage(context);
    }

    @Override
    public int getUserId(Context context) {
        return ContextEx.getUserId(context);
    }
}
