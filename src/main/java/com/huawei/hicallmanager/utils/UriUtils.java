package com.huawei.hicallmanager.utils;

import android.net.Uri;

/**
 * UriUtils
 *
 */
public class UriUtils {
    private UriUtils() {
    }

    /**
     * 判断两个Uri是否相等，均为空时视为相等
     *
     * @param uri1  uri1
     * @param uri2  uri2
     * @return boolean
     */
    public static boolean areEqual(Uri uri1, Uri uri2) {
        // Two nulls count as equal, while one null against a non-null counts as unequal.
        if (uri1 == null && uri2 == null) {
            return true;
        } else if (uri1 != null && uri2 != null) {
            return uri1.equals(uri2);
        }
        return false;
    }
}
