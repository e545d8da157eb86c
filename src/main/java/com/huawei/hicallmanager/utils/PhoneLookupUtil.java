/*
 * Holds column names for phone lookup queries and picks which column holds the contact id for a
 * given lookup URI.
 */
package com.huawei.hicallmanager.utils;

import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.hicallmanager.compat.CompatUtils;

import java.util.Optional;

public final class PhoneLookupUtil {
    public static final String COMPANY = "company";
    public static final String CONTACT_ID = "contact_id";
    public static final String CUSTOM_RINGTONE = "custom_ringtone";
    public static final String DISPLAY_NAME = "display_name";
    public static final Uri ENTERPRISE_CONTENT_FILTER_URI = ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI;
    public static final String LABEL = "label";
    public static final String LOOKUP_KEY = "lookup";
    public static final String MEETIME_PHOTO_URI = "meetime_photo_uri";
    public static final String NORMALIZED_NUMBER = "normalized_number";
    public static final String NUMBER = "number";
    public static final String PHOTO_URI = "photo_uri";
    public static final String QUERY_PARAMETER_SIP_ADDRESS = "sip";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String VOIPTYPE = "data7";
    public static final String _ID = "_id";

    private PhoneLookupUtil() {
    }

    /**
     * When CompatUtils.isNCompatible() is true the result is always contact_id. Otherwise a URI
     * whose sip query parameter is true also gives contact_id, and any other URI gives _id. For
     * example, a URI ending in ?sip=true gives contact_id on both paths, while one without the
     * parameter gives _id only on the second.
     */
    private static String resolveContactIdColumn(Uri uri) {
        if (CompatUtils.isNCompatible()) {
            return CONTACT_ID;
        }
        return !uri.getBooleanQueryParameter(QUERY_PARAMETER_SIP_ADDRESS, false) ? _ID : "contact_id";
    }

    public static String getContactIdColumnNameForUri(Uri uri) {
        // A null URI yields null rather than an exception.
        return Optional.ofNullable(uri).map(uri1 -> resolveContactIdColumn(uri1)).orElse(null);
    }
}
