package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.huawei.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;

/**
 * Loads the dialpad's search results where the contacts provider has no search of its own: the
 * contacts of the dialer's smart-dial index whose number or name matches the typed digits, in the
 * columns of the dialpad's contact rows.
 */
public class NormalSearchTaskLoader extends AsyncTaskLoader<Cursor> {
    private String mQuery = "";

    private Cursor mCursor;

    public NormalSearchTaskLoader(Context context) {
        super(context);
    }

    /** The digits to search for in the next load. */
    public void configureQuery(String query) {
        mQuery = query == null ? "" : query;
    }

    @Override
    public Cursor loadInBackground() {
        String[] projection = SmartDialType.getContactsProjection(getContext());
        for (int i = 0; i < projection.length; i++) {
            if ("company".equals(projection[i]) || "meetime_default_number".equals(projection[i])
                    || "device_com_id".equals(projection[i])) {
                projection[i] = "NULL AS " + projection[i];
            }
        }
        Cursor cursor = DialerDatabaseHelper.getInstance(getContext()).getSmartDialMatches(mQuery, projection);
        if (cursor != null) {
            // Fills the window here, off the main thread.
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // A delivered cursor is the list adapter's, which closes the one it replaces (changeCursor);
        // the presenter restarts this same loader for each typed digit.
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mCursor = null;
    }
}
