/*
 * Exposes the platform BlockedNumberContract permission check and content URI, plus column names
 * for blocked-number rows, so callers depend on this class instead of the framework.
 */
package com.huawei.dialer.compat;

import android.content.Context;
import android.net.Uri;
import android.provider.BlockedNumberContract;

public class BlockedNumbersSdkCompat {

    public static boolean canCurrentUserBlockNumbers(Context context) {
        return BlockedNumberContract.canCurrentUserBlockNumbers(context);
    }

    public static final Uri CONTENT_URI = BlockedNumberContract.BlockedNumbers.CONTENT_URI;

    public static final String _ID = "_id";

    public static final String COLUMN_ORIGINAL_NUMBER = "original_number";

    public static final String E164_NUMBER = "e164_number";
}
