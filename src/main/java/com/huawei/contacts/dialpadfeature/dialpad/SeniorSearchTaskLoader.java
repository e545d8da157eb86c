package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.Cursor;

import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.standardlib.log.Log;

/**
 * Loads the dialpad's search results from the contacts provider's own search (the "senior
 * search"): the phone numbers whose number or name matches the query, in the columns of the
 * dialpad's contact rows (columns the provider lacks are empty), as a dialpad search result.
 */
public class SeniorSearchTaskLoader extends AsyncTaskLoader<Cursor> {
    private static final String TAG = "SeniorSearchTaskLoader";

    /** The phone columns the provider has, of those of the dialpad's contact rows. */
    private static final String[] PHONE_COLUMNS = {
        "_id", "display_name", "sort_key", "photo_id", "photo_uri", "data1", "data2", "data3", "data10",
        "data11", "contact_id", "lookup", "times_contacted", "data4", "is_primary", "data13"
    };

    private final String mQuery;

    private Cursor mCursor;

    public SeniorSearchTaskLoader(Context context, String query) {
        super(context);
        mQuery = query == null ? "" : query;
    }

    @Override
    public Cursor loadInBackground() {
        if (TextUtils.isEmpty(mQuery)) {
            return null;
        }
        String[] projection = SmartDialType.getContactsProjection(getContext());
        Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(mQuery));
        Cursor phones;
        try {
            phones = getContext().getContentResolver().query(uri, PHONE_COLUMNS, null, null, null);
        } catch (RuntimeException e) {
            Log.error(TAG, "senior search failed", e);
            return null;
        }
        if (phones == null) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(projection);
        try {
            while (phones.moveToNext()) {
                MatrixCursor.RowBuilder row = result.newRow();
                for (String column : projection) {
                    int index = phones.getColumnIndex(column);
                    row.add(index < 0 ? null : phones.getString(index));
                }
            }
        } finally {
            phones.close();
        }
        return new HwSearchCursor.HwSearchDialerCursor(result);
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
