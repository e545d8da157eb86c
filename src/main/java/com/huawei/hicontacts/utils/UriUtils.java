package com.huawei.hicontacts.utils;

import android.net.Uri;

import java.util.Objects;

/**
 * Null-safe uri helpers.
 */
public final class UriUtils {
    private UriUtils() {
    }

    public static boolean areEqual(Uri first, Uri second) {
        return Objects.equals(first, second);
    }

    /** The uri of the text; null for null text. */
    public static Uri parseUriOrNull(String uriString) {
        return uriString == null ? null : Uri.parse(uriString);
    }

    /** The text of the uri; null for a null uri. */
    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
