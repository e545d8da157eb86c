package com.huawei.android.content;

import android.content.ContentProvider;
import android.net.Uri;

/**
 * Stands in for the maker's system extension (com.huawei.android.content.ContentProviderEx): the plain Android user id handling of uris.
 */
public class ContentProviderEx {
    public static Uri maybeAddUserId(Uri uri, int userId) {
        return ContentProvider.maybeAddUserId(uri, userId);
    }
}
