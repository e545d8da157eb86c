/*
 * Classifies directory ids as enterprise or remote. With FLAG_N_FEATURE set to true, both checks
 * go to DirectorySdkCompat.
 */
package com.huawei.hicallmanager.compat;

public class DirectoryCompat {
    private DirectoryCompat() {
    }

    public static boolean isEnterpriseDirectoryId(long directoryId) {
        return CompatUtils.FLAG_N_FEATURE && DirectorySdkCompat.isEnterpriseDirectoryId(directoryId);
    }

    public static boolean isRemoteDirectoryId(long id) {
        if (CompatUtils.FLAG_N_FEATURE) {
            return DirectorySdkCompat.isRemoteDirectoryId(id);
        }
        // Ids 0 and 1 count as local directories here, and any other id is treated as remote.
        if (id == 0 || id == 1) {
            return false;
        }
        return true;
    }
}
