/*
 * Wraps the ContactsContract.Directory id checks so that each returns false unless
 * CompatUtils.isNCompatible reports true.
 */
package com.huawei.hicallmanager.compat;

import android.provider.ContactsContract;

public class DirectorySdkCompat {
    private DirectorySdkCompat() {
    }

    public static boolean isEnterpriseDirectoryId(long id) {
        return CompatUtils.isNCompatible() && ContactsContract.Directory.isEnterpriseDirectoryId(id);
    }

    public static boolean isRemoteDirectoryId(long id) {
        return CompatUtils.isNCompatible() && ContactsContract.Directory.isRemoteDirectoryId(id);
    }
}
