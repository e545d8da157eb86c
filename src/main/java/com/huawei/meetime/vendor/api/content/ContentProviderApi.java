package com.huawei.meetime.vendor.api.content;

import android.net.Uri;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of ContentProvider helpers
 */
public interface ContentProviderApi {
    /**
     * Obtained through ApiFactory under the "Vendor" key, so callers depend only on this
     * interface.
     */
    static ContentProviderApi create() {
        return ApiFactory.create("Vendor", ContentProviderApi.class);
    }

    /**
     * Takes the user id as a separate int rather than reading it from the Uri.
     */
    Uri maybeAddUserId(Uri uri, int userId);
}
