/*
 * Static helpers that connect contacts to another app's content provider and activities. One
 * method reads the privacy-confirmed flag from that provider into the shared LoginStatus
 * singleton. Two methods launch that app's screens by explicit component. Another calls back every
 * listener in a static list. Methods that take a Context log and return early when it is null, and
 * query and launch failures are logged instead of thrown.
 */
package com.huawei.hicontacts;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.ExceptionMapping;

import java.util.ArrayList;
import java.util.List;

public class AutoRegisterUtils {

    public static final String AUTHORITY_HICALL = "com.huawei.meetime.hicall";

    /**
     * Built from the provider authority plus the single path segment caas_privacy.
     */
    public static final Uri CAAS_PRIVACY_URI = Uri.parse("content://" + AUTHORITY_HICALL)
            .buildUpon().appendPath("caas_privacy").build();

    // Column of the CaaS privacy table
    public static final String PRIVACY_CONFIRMED = "privacyConfirmed";

    /**
     * Zero because the query projection holds only PRIVACY_CONFIRMED, so that column always sits
     * at position 0.
     */
    private static final int INDEX_PRIVACY_CONFIRMED = 0;

    /**
     * This is only the initial capacity of the listener list; the ArrayList grows past it.
     */
    private static final int HI_CALL_STATUS_CHANGE_LIST_SIZE = 2;

    private static final String TAG = "AutoRegisterUtils";

    private static final String CLASS_AUTO_REGISTER_SERVICE =
            "com.huawei.meetime.login.AutoRegisterJobIntentService";

    private static final String CLASS_NAME_PRIVACY_ACTIVITY =
            "com.huawei.meetime.privacy.PrivacyAboutActivity";

    private static final String CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY =
            "com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity";

    /**
     * Shared by all callers; notifyHiCallStatusChange walks it in list order.
     */
    private static List<HiCallStatusChangeListener> sHiCallStatusChangeListeners =
            new ArrayList<>(HI_CALL_STATUS_CHANGE_LIST_SIZE);

    private AutoRegisterUtils() {

    }

    /**
     * Reads the first row of the privacy table and stores it in LoginStatus; nothing is returned.
     * If the cursor is null or has no rows, LoginStatus keeps its previous value.
     */
    public static void getHiCallPrivacyStatus(Context context) {
        if (context == null) {
            Log.error(TAG, "getHiCallPrivacyStatus is null");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CAAS_PRIVACY_URI, new String[]{
                            PRIVACY_CONFIRMED},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Any positive value counts as agreed, so 1 gives true while 0 or a negative gives
                // false. The fallback 0 passed to getIntSafely also maps to false.
                boolean privacyAgree = CursorHelperKt.getIntSafely(cursor,
                        INDEX_PRIVACY_CONFIRMED, 0) > 0 ? true : false;
                LoginStatus.Companion.getInstance().setPrivacyAgree(privacyAgree);
            }
        } catch (SQLiteException e) {
            Log.error(TAG,
                    "read from privacy table," + ExceptionMapping.getMappedException(
                            SQLiteException.class.getSimpleName()));
        } catch (Exception e) {
            // Other exceptions are swallowed too, so callers only ever see LoginStatus left
            // unchanged.
            Log.error(TAG, "read from privacy table Exception");
        } finally {
            // Runs on every path, including after a caught exception, so the cursor is never
            // leaked.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Calls each listener synchronously on the caller's thread; an empty list makes this a no-op.
     */
    public static void notifyHiCallStatusChange() {
        for (HiCallStatusChangeListener hiCallStatusChangeListener : sHiCallStatusChangeListeners) {
            hiCallStatusChangeListener.hiCallStatusChange();
        }
    }

    public static void startBindPhoneNumberActivity(Context context) {
        if (context == null) {
            Log.error(TAG, "startBindPhoneNumberActivity context is null.");
            return;
        }
        Intent intent = new Intent();
        // The explicit component means only that class can receive the intent. If it is not
        // installed, startActivity throws ActivityNotFoundException, which is caught below.
        intent.setComponent(new ComponentName("com.huawei.meetime",
                CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "Bind phone number activity not found");
        }
    }

    /**
     * Sends the caller's action string with the explicit component; a null action aborts before
     * any intent is built.
     */
    public static void startPrivacyActivity(Context context, String action) {
        if (context == null || action == null) {
            Log.error(TAG, "start privacy activity: context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.meetime", CLASS_NAME_PRIVACY_ACTIVITY));
        intent.setAction(action);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "privacy activity not found");
        } catch (SecurityException e) {
            Log.error(TAG, "SecurityException is thrown. Maybe privilege isn't sufficient.");
        }
    }

    /**
     * Callback fired by notifyHiCallStatusChange, taking no arguments.
     */
    public interface HiCallStatusChangeListener {
        void hiCallStatusChange();
    }
}
