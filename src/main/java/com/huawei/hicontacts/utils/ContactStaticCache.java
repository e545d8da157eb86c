package com.huawei.hicontacts.utils;

import android.text.TextUtils;

/**
 * Mime type checks of contact data rows.
 */
public final class ContactStaticCache {
    private ContactStaticCache() {
    }

    /**
     * Whether the row's mime type is the expected one.
     *
     * @param mimeType the row's mime type
     * @param mimeTypeId the provider's id of the expected mime type (the text decides here)
     * @param expectedMimeType the expected mime type
     */
    public static boolean isMimeTypeEqual(String mimeType, int mimeTypeId, String expectedMimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.equals(expectedMimeType);
    }
}
