package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;

/**
 * Stands in for the maker's system extension (com.huawei.android.content.pm.ApplicationInfoEx): split facts from the plain application
 * info; the maker's flags are 0 here.
 */
public class ApplicationInfoEx {
    private final ApplicationInfo info;

    public ApplicationInfoEx(ApplicationInfo info) {
        this.info = info;
    }

    public int getHwFlags() {
        return 0;
    }

    /**
     * Version codes of the app's splits; plain Android keeps none, so each split counts as the
     * app's own version.
     *
     * @param info the application
     * @return one version code per split
     */
    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        int count = info == null || info.splitSourceDirs == null ? 0 : info.splitSourceDirs.length;
        int[] codes = new int[count];
        java.util.Arrays.fill(codes, info == null ? 0 : (int) info.longVersionCode);
        return codes;
    }

    /**
     * The maker's flags of the app's splits; 0 for each split here.
     *
     * @param info the application
     * @return one flag per split
     */
    public static int[] getHwSplitFlags(ApplicationInfo info) {
        int count = info == null || info.splitSourceDirs == null ? 0 : info.splitSourceDirs.length;
        return new int[count];
    }
}
