/*
 * Declares the Context operations the app gets from a vendor implementation, which create obtains
 * from ApiFactory under the "Vendor" key; every method takes the caller's Context as an argument.
 */
package com.huawei.meetime.vendor.api.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of android.content.Context
 */
public interface ContextApi {
    static ContextApi create() {
        return ApiFactory.create("Vendor", ContextApi.class);
    }

    /**
     * Declares PackageManager.NameNotFoundException, so callers must handle a package that cannot
     * be resolved for the given user.
     */
    Context createPackageContextAsUser(Context context, String packageName, int flags,
            UserHandle user) throws PackageManager.NameNotFoundException;

    boolean isCredentialProtectedStorage(Context context);

    Context createCredentialProtectedStorageContext(Context context);

    int getUserId(Context context);
}
