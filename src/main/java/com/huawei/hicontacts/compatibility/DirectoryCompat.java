/*
 * Wraps ContactsContract.Directory checks so callers get the enterprise-aware API when
 * ContactsUtils.FLAG_N_FEATURE is set, and local-only rules otherwise.
 */
package com.huawei.hicontacts.compatibility;

import android.net.Uri;
import android.provider.ContactsContract.Directory;

import com.huawei.hicontacts.utils.ContactsUtils;

public class DirectoryCompat {

    public static Uri getContentUri() {
        if (ContactsUtils.FLAG_N_FEATURE) {
            return Directory.ENTERPRISE_CONTENT_URI;
        }
        return Directory.CONTENT_URI;
    }

    public static boolean isEnterpriseDirectoryId(long directoryId) {
        if (ContactsUtils.FLAG_N_FEATURE) {
            return Directory.isEnterpriseDirectoryId(directoryId);
        }
        return false;
    }

    /**
     * Without the flag only the personal invisible directory matches; enterprise ids are never
     * treated as invisible.
     */
    public static boolean isInvisibleDirectory(long directoryId) {
        if (ContactsUtils.FLAG_N_FEATURE) {
            return directoryId == Directory.LOCAL_INVISIBLE
                    || directoryId == Directory.ENTERPRISE_LOCAL_INVISIBLE;
        }
        return directoryId == Directory.LOCAL_INVISIBLE;
    }

    public static boolean isRemoteDirectory(long directoryId) {
        if (ContactsUtils.FLAG_N_FEATURE) {
            return Directory.isRemoteDirectoryId(directoryId);
        }
        // Any id other than DEFAULT or LOCAL_INVISIBLE counts as remote here, so an id of 5
        // returns true and 0 returns false.
        return directoryId != Directory.DEFAULT && directoryId != Directory.LOCAL_INVISIBLE;
    }
}
