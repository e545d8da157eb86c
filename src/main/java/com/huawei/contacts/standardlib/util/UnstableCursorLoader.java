package com.huawei.contacts.standardlib.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import androidx.loader.content.CursorLoader;

import com.huawei.contacts.standardlib.log.Log;

/**
 * A cursor loader that reaches its provider through an unstable client: when the provider's
 * process dies or fails, the load gives no cursor instead of taking this process down.
 */
public class UnstableCursorLoader extends CursorLoader {
    private static final String TAG = "UnstableCursorLoader";

    public UnstableCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        Uri uri = getUri();
        ContentProviderClient client = uri == null ? null
                : getContext().getContentResolver().acquireUnstableContentProviderClient(uri);
        if (client == null) {
            Log.warn(TAG, "no provider for " + uri);
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = client.query(uri, getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
            if (cursor != null) {
                // Fills the window here, off the main thread.
                cursor.getCount();
            }
            return cursor;
        } catch (RemoteException | RuntimeException e) {
            Log.error(TAG, "query failed", e);
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } finally {
            client.close();
        }
    }
}
