/*
 * Registered as the singleton ContextApi implementation, it routes each context query to the
 * matching ContextEx static call: creating credential-protected or per-user package contexts,
 * reading the context's user id, and checking whether it uses credential-protected storage. No
 * state is kept between calls.
 */
package com.huawei.meetime.vendor.emui.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.huawei.android.content.ContextEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.ContextApi;

/**
 * Context Emui
 *
 */
@ApiDefine(uri = ContextApi.class)
@Singleton
public class ContextEmui implements ContextApi {
    @Override
    public Context createCredentialProtectedStorageContext(Context context) {
        return ContextEx.createCredentialProtectedStorageContext(context);
    }

    /**
     * NameNotFoundException from ContextEx is not caught here, so a missing package reaches the
     * caller as a checked exception.
     */
    @Override
    public Context createPackageContextAsUser(Context context, String packagename, int flags, UserHandle userHandle)
        throws PackageManager.NameNotFoundException {
        return ContextEx.createPackageContextAsUser(context, packagename, flags, userHandle);
    }

    @Override
    public int getUserId(Context context) {
        return ContextEx.getUserId(context);
    }

    @Override
    public boolean isCredentialProtectedStorage(Context context) {
        return ContextEx.isCredentialProtectedStorage(context);
    }
}
