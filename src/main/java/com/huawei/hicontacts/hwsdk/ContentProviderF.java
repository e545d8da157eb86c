/*
 * Non-instantiable holder of one call that passes a URI and user id to
 * ContentProviderEx.maybeAddUserId and returns its result.
 */
package com.huawei.hicontacts.hwsdk;

import android.net.Uri;

import com.huawei.android.content.ContentProviderEx;

public class ContentProviderF {
    private ContentProviderF() {
    }
    public static Uri maybeAddUserId(Uri uri, int userId) {
        return ContentProviderEx.maybeAddUserId(uri, userId);
    }
}
