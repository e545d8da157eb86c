/*
 * Keeps a process-wide list of status-change listeners, copies the privacy-confirmed flag from a
 * content provider into the LoginStatus singleton, and opens a bind-phone-number activity in
 * another package. Listeners are added and removed through the static methods and called by
 * notifyHiCallStatusChange in the order they were added. Nothing here calls that method by itself,
 * so code that changes the status must call it. The privacy read and the activity launch are
 * separate steps that share no state.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Common utils for hiCall status.
 *
 */
public class AutoRegisterUtils {
    public static final String ACTION_HI_CALL_SERVICE_AND_PRIVACY =
            "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY";
    public static final String ACTION_HI_CALL_USER_PROTOCOL =
            "android.huawei.action.HI_CALL_USER_PROTOCOL";

    private static final String TAG = "AutoRegisterUtils";

    private static final String PACKAGE_NAME_HW_MEETIME = "com.huawei.meetime";
    private static final String CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY =
            "com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity";

    /**
     * Only the initial capacity of the list; it still grows past two entries.
     */
    private static final int HI_CALL_STATUS_CHANGE_LIST_SIZE = 2;
    /**
     * Column 0 is the position of PRIVACY_CONFIRMED in the one-column projection of the query
     * below.
     */
    private static final int INDEX_PRIVACY_CONFIRMED = 0;
    public static final String PRIVACY_CONFIRMED = "privacyConfirmed";

    /**
     * Static, so each listener stays registered across callers until it is passed to
     * removeHiCallStatusChangeListener.
     */
    private static List<HiCallStatusChangeListener> sHiCallStatusChangeListeners =
            new ArrayList<>(HI_CALL_STATUS_CHANGE_LIST_SIZE);

    /**
     * A private constructor prevents instances; every member is used statically.
     */
    private AutoRegisterUtils() {
    }

    /**
     * HiCall status change callback interface.
     */
    public interface HiCallStatusChangeListener {
        /**
         * This method will be invoked if HiCall status changes.
         */
        void hiCallStatusChange();
    }

    /**
     * Register HiCall status change callback.
     *
     * @param hiCallStatusChangeListener The notify interface.
     */
    public static void addHiCallStatusChangeListener(
            HiCallStatusChangeListener hiCallStatusChangeListener) {
        if (hiCallStatusChangeListener != null) {
            // contains uses equals, so adding the same listener twice still gives a single
            // callback per notify; a null listener is ignored.
            if (!sHiCallStatusChangeListeners.contains(hiCallStatusChangeListener)) {
                sHiCallStatusChangeListeners.add(hiCallStatusChangeListener);
            }
        }
    }

    /**
     * Get hicall privacy protocol status.
     * @param context The context parameter is used to query the privacy table.
     */
    public static void getHiCallPrivacyStatus(Context context) {
        if (context == null) {
            Log.error(TAG, "getHiCallPrivacyStatus is null");
            return;
        }
        // The query asks only for the privacyConfirmed column; an empty Optional result becomes a
        // null cursor.
        Cursor cursor = DbUtils.query(TAG, "read from privacy table", context.getContentResolver(),
                new DbUtils.QueryParam(CaasHiCallStatusProvider.CAAS_PRIVACY_URI,
                        new String[]{PRIVACY_CONFIRMED}, null, null, null)).orElse(null);
        // With a null cursor or no first row, LoginStatus keeps its previous privacy value.
        if (cursor != null && CursorHelperKt.moveToFirstSafely(cursor)) {
            // A failed read falls back to 0; any positive value counts as agreed, for example 1
            // gives true and 0 or -1 give false.
            int isPrivacyAgree = CursorHelperKt.getIntSafely(cursor, INDEX_PRIVACY_CONFIRMED, 0);
            LoginStatus.Companion.getInstance().setPrivacyAgree(isPrivacyAgree > 0);
        }
        // Runs on every path after the query, so the cursor is released whether or not a row was
        // read.
        CloseUtils.closeQuietly(cursor);
    }

    /**
     * Notify HiCall status changed.
     */
    public static void notifyHiCallStatusChange() {
        // Callbacks run one after another on the caller's thread, in registration order.
        for (HiCallStatusChangeListener listener : sHiCallStatusChangeListeners) {
            listener.hiCallStatusChange();
        }
    }

    /**
     * Unregister HiCall status change callback.
     *
     * @param hiCallStatusChangeListener     The callback interface.
     */
    public static void removeHiCallStatusChangeListener(
            HiCallStatusChangeListener hiCallStatusChangeListener) {
        if (hiCallStatusChangeListener != null) {
            // Removal uses equals; a listener that is not registered leaves the list unchanged.
            sHiCallStatusChangeListeners.remove(hiCallStatusChangeListener);
        }
    }

    /**
     * Start MeeTime HiCall bind number activity.
     *
     * @param context The context parameter is used to start MeeTime HiCall bind number activity.
     */
    public static void startBindPhoneNumberActivity(Context context) {
        if (context == null) {
            Log.error(TAG, "startBindPhoneNumberActivity context is null");
            return;
        }
        Intent bindPhoneNumberIntent = new Intent();
        // An explicit ComponentName sends the intent to this one activity and skips matching by
        // action.
        bindPhoneNumberIntent.setComponent(
                new ComponentName(PACKAGE_NAME_HW_MEETIME, CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY));
        ActivityStartHelper.startActivity(context, bindPhoneNumberIntent);
    }
}
