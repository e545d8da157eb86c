package com.huawei.hicallmanager.util;

import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.hicallmanager.compat.CompatUtils;

/**
 * Util for PhoneLookup query
 */
public final class PhoneLookupUtil {

    private PhoneLookupUtil() {
    }

    /**
     * Returns the contact id column name for the given lookup uri,
     * depending on whether the data comes from a sip call.
     */
    public static String getContactIdColumnNameForUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String id = ContactsContract.PhoneLookup.CONTACT_ID;
        // From N onward CONTACT_ID is always returned; before N only SIP lookups use it, and all
        // others use the "_id" column.
        if (CompatUtils.isNCompatible()) {
            return id;
        }

        boolean isSipAddress = uri.getBooleanQueryParameter(
                ContactsContract.PhoneLookup.QUERY_PARAMETER_SIP_ADDRESS, false);
        if (isSipAddress) {
            id = ContactsContract.PhoneLookup.CONTACT_ID;
        } else {
            id = "_id";
        }
        return id;
    }
}
