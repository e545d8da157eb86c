/*
 * Serves an in-memory SQLite files table as a content provider under MediaStore's authority, so
 * code that queries the media store reads the rows tests insert through add. install creates and
 * registers the provider, which runs onCreate to build the table. add inserts rows with a fixed
 * size, dimensions and orientation. Both query overloads run plain SQL over the table; the Bundle
 * overload maps ContentResolver's selection, group-by, sort, limit and offset arguments onto it.
 * insert, update and delete change nothing.
 */
package com.huawei.mediaselector;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Plays the system's media store for the media screens' tests: its files table in an in-memory
 * SQLite database, queried with the selection, grouping, order and paging that the app sends.
 */
public final class MediaStoreTable extends ContentProvider {
    /**
     * A null path gives a database that lives only in memory, so each provider instance, and so
     * each install, starts with an empty table.
     */
    private final SQLiteDatabase mDb = SQLiteDatabase.create(null);

    /**
     * Registers a new table as the "media" authority.
     */
    public static MediaStoreTable install() {
        // Robolectric builds a new provider instance, calls onCreate on it and registers it for
        // that authority.
        return Robolectric.setupContentProvider(MediaStoreTable.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A projection or selection that names a column not listed here makes the query fail with
        // an SQLite error, so these columns must cover everything the callers ask for.
        mDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, mime_type TEXT,"
            + " width INTEGER, height INTEGER, duration INTEGER, bucket_display_name TEXT, orientation INTEGER,"
            + " date_modified INTEGER, _size INTEGER, _display_name TEXT, relative_path TEXT)");
        return true;
    }

    /**
     * Adds a picture (media type 1) or video (3) of this path in this folder.
     */
    public long add(String path, String folder, int mediaType, String mimeType, long dateModified) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("media_type", mediaType);
        values.put("mime_type", mimeType);
        values.put("width", 100);
        values.put("height", 100);
        // Videos get a duration of 5000 and every other media type gets 0.
        values.put("duration", mediaType == 3 ? 5000 : 0);
        values.put("bucket_display_name", folder);
        values.put("orientation", 0);
        values.put("date_modified", dateModified);
        values.put("_size", 1000);
        // The display name is the text after the last '/'; for a path with no slash, lastIndexOf
        // gives -1 and the whole path is kept.
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return mDb.insert("files", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // A null Bundle counts as no arguments, which gives an unfiltered, unsorted query over all
        // rows.
        Bundle queryArgs = args == null ? new Bundle() : args;
        String limit = null;
        if (queryArgs.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            // Uses SQLite's "offset,count" LIMIT form: an offset of 40 and a limit of 20 become
            // "40,20", rows 41 to 60. Without a limit key, the offset is ignored.
            limit = queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + ","
                + queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        // HAVING is always passed as null; grouping comes only from the group-by argument.
        return builder.query(mDb, projection, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
            queryArgs.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY), null,
            queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The anonymous subclass's initializer sets the table before query runs; this overload has
        // no grouping and no limit.
        return new SQLiteQueryBuilder() {
            {
                setTables("files");
            }
        }.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any uri, and rows enter only through add because the insert
        // below stores nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
