package com.huawei.hicontacts.numbermark;

import android.net.Uri;

/**
 * Yellow page entries: contacts that the yellow page provider (the business number directory)
 * holds rather than the contacts provider.
 */
public class YellowPageContactUtil {
    /** Authority of the yellow page provider. */
    public static final String YELLOW_PAGE_AUTHORITY = "com.android.contacts.app";

    private YellowPageContactUtil() {
    }

    /**
     * Whether the uri points into the yellow page provider.
     */
    public static boolean isYellowPageUri(Uri uri) {
        return uri != null && YELLOW_PAGE_AUTHORITY.equals(uri.getAuthority());
    }
}
