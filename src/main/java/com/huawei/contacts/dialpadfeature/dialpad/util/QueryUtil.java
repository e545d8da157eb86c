package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.util.ContactsThreadPool;

/**
 * What the contacts provider of the device can do, found once at start, and the query helpers
 * that depend on it. A provider with the "senior search" answers the dialpad search itself; else
 * the dialer keeps its own smart-dial index.
 */
public final class QueryUtil {
    /** The search capability method of an extended contacts provider. */
    private static final String METHOD_SENIOR_SEARCH = "is_support_hw_senior_search";

    private static volatile boolean sIsQueryEnd;

    private static volatile boolean sIsProviderSupportHwSeniorSearch;

    private QueryUtil() {
    }

    /** Asks the contacts provider in the background whether it has the senior search. */
    public static void init(Context context) {
        if (context == null) {
            sIsQueryEnd = true;
            return;
        }
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        ContactsThreadPool.getInstance().execute(() -> {
            sIsProviderSupportHwSeniorSearch = querySeniorSearch(appContext);
            sIsQueryEnd = true;
        });
    }

    /**
     * Asks the contacts provider again in the background (a permission granted later can change
     * its answer) and tells the listener the result; null when there is no context.
     */
    public static void checkProviderHwSearchFeature(Context context, SearchFeatureQueryListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onCheckProviderFinish(null);
            }
            return;
        }
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        ContactsThreadPool.getInstance().execute(() -> {
            boolean isSupported = querySeniorSearch(appContext);
            sIsProviderSupportHwSeniorSearch = isSupported;
            sIsQueryEnd = true;
            if (listener != null) {
                listener.onCheckProviderFinish(isSupported);
            }
        });
    }

    private static boolean querySeniorSearch(Context context) {
        try {
            android.os.Bundle result = context.getContentResolver().call(ContactsContract.AUTHORITY_URI,
                    METHOD_SENIOR_SEARCH, null, null);
            return result != null && result.getBoolean(METHOD_SENIOR_SEARCH, false);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the capability query of {@link #init} has finished. */
    public static boolean isQueryEnd() {
        return sIsQueryEnd;
    }

    public static boolean isProviderSupportHwSeniorSearch() {
        return sIsProviderSupportHwSeniorSearch;
    }

    public static Uri getCallsContentUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    public static boolean isContainColumn(String[] columns, String column) {
        if (columns == null || column == null) {
            return false;
        }
        for (String name : columns) {
            if (column.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** A usable location text: not empty and not made of digits and symbols only. */
    public static boolean checkGeoLocation(String geoLocation) {
        if (TextUtils.isEmpty(geoLocation)) {
            return false;
        }
        for (int i = 0; i < geoLocation.length(); i++) {
            if (Character.isLetter(geoLocation.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** A usable location text for the number: usable, and not the number itself. */
    public static boolean checkGeoLocation(String geoLocation, String number) {
        return checkGeoLocation(geoLocation) && !TextUtils.equals(geoLocation, number);
    }
}
