/*
 * Reads the provider's missed call table in two ways. One is a one-off query of unread, undeleted
 * rows. The other is a CursorLoader over undeleted rows, read or not, which the fragment's
 * LoaderManager runs and runs again. Both use the same projection and put the newest call first.
 * Cursors from the loader go to a LoaderListener but stay owned by the loader.
 */
package com.huawei.hicontacts.callreminder.voip;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.huawei.hicontacts.provider.CaasDatabaseHelper.CaasMissedCallLogColumns;
import com.huawei.hicontacts.provider.CaasMissedCallLogProvider;

/**
 * Loads the MeeTime missed calls that are not deleted, newest first, in the column order that
 * CallReminderModel reads (CaasMissedCallLogColumnsIndex).
 */
public class CallReminderLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 1;

    /**
     * The column order is part of the contract. Readers that index columns by position break if an
     * entry is moved, or if one is added or removed in the middle.
     */
    private static final String[] PROJECTION = {
        CaasMissedCallLogColumns.CONTACT_NAME,
        CaasMissedCallLogColumns.CONTACT_ID,
        CaasMissedCallLogColumns.CONTACT_PIC,
        CaasMissedCallLogColumns.READ_FLAG,
        CaasMissedCallLogColumns.DELETE_FLAG,
        CaasMissedCallLogColumns.PHONE_NUM,
        CaasMissedCallLogColumns.COM_ID,
        CaasMissedCallLogColumns.CONTACT_PROFILE,
        CaasMissedCallLogColumns.CALL_TYPE,
        CaasMissedCallLogColumns.DEVICE_TYPE,
        CaasMissedCallLogColumns.CALL_TIME,
        CaasMissedCallLogColumns.LOOKUP_KEY,
        CaasMissedCallLogColumns.CALL_ID,
        CaasMissedCallLogColumns.SELF_DEVICE,
        CaasMissedCallLogColumns.REMARK_CLASSIFY,
        CaasMissedCallLogColumns.DEVICE_REMARK,
        CaasMissedCallLogColumns.REMARK_NUM,
        CaasMissedCallLogColumns.THIRD_PARTY_APP_NAME,
        CaasMissedCallLogColumns.THIRD_PARTY_CALLER_INFO,
        CaasMissedCallLogColumns.THIRD_PARTY_CALLER_EXT_INFO,
        CaasMissedCallLogColumns.HW_ACCOUNT_ID,
        CaasMissedCallLogColumns.OUTGOING_NUMBER,
        CaasMissedCallLogColumns.ROOM_ID,
        CaasMissedCallLogColumns.IS_ROOM_VALID,
        CaasMissedCallLogColumns.GROUP_ID,
        CaasMissedCallLogColumns.GROUP_NAME,
        CaasMissedCallLogColumns.PARTICIPANTS_NAME,
        CaasMissedCallLogColumns.PARTICIPANTS_DIGEST
    };

    /**
     * A row counts as undeleted when DELETE_FLAG is NULL or equals the bound argument, which both
     * queries bind to "0". The parentheses keep the OR grouped when more terms are ANDed on.
     */
    private static final String SELECTION = "(" + CaasMissedCallLogColumns.DELETE_FLAG + " IS NULL OR "
            + CaasMissedCallLogColumns.DELETE_FLAG + " = ?)";

    /**
     * Gets each new cursor of the missed calls.
     */
    public interface LoaderListener {
        void refreshView(Cursor data);
    }

    private final Context mContext;

    private final LoaderListener mListener;

    public CallReminderLoader(Context context, LoaderListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The unread missed calls that are not deleted, newest first, in the column order that
     * CallReminderModel reads; null when they cannot be read.
     */
    public static Cursor queryUnreadMissedCalls(Context context) {
        // Adds the same NULL-or-zero test on READ_FLAG. That makes two placeholders, so two "0"
        // arguments are bound, in order.
        String selection = SELECTION + " AND (" + CaasMissedCallLogColumns.READ_FLAG + " IS NULL OR "
                + CaasMissedCallLogColumns.READ_FLAG + " = ?)";
        try {
            return context.getContentResolver().query(CaasMissedCallLogProvider.CAAS_MISSED_CALL_LOG_URI,
                    PROJECTION, selection, new String[] {"0", "0"}, CaasMissedCallLogColumns.CALL_TIME + " DESC");
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            // Provider failures return null, so callers must handle a null cursor. A non-null
            // cursor is the caller's to close.
            return null;
        }
    }

    /**
     * Starts loading in the fragment's loader manager; the listener gets a cursor now and after
     * every change of the missed calls.
     */
    public void startLoading(Fragment fragment) {
        // initLoader reuses an existing loader with this id across repeated calls and
        // configuration changes, so calling it again does not start a second query.
        LoaderManager.getInstance(fragment).initLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This query has no read filter, so read calls are included, unlike in
        // queryUnreadMissedCalls.
        return new CursorLoader(mContext, CaasMissedCallLogProvider.CAAS_MISSED_CALL_LOG_URI, PROJECTION,
                SELECTION, new String[] {"0"}, CaasMissedCallLogColumns.CALL_TIME + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mListener.refreshView(data);
    }

    /**
     * Left empty because this class keeps no reference to the cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
