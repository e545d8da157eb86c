package com.huawei.hicontacts.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog.Calls;

/**
 * The system's call log provider as the tests need it: one table of calls in memory (the
 * platform's columns and the maker's number mark, subscription and HD columns, data2, data3
 * and data5, where a third-party app's call has its app and its note, and the MeeTime device's and
 * multi-party call's columns the call list asks for), queried,
 * inserted into and deleted from by the selection given (the platform provider's own rules, such
 * as voicemail or sharing, are not played).
 */
public class CallLogTestProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                + " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, is_read INTEGER, features INTEGER,"
                + " ring_times INTEGER, participants_digest TEXT, global_group_id TEXT, countryiso TEXT,"
                + " geocoded_location TEXT, numbertype INTEGER, numberlabel TEXT, lookup_uri TEXT,"
                + " matched_number TEXT, normalized_number TEXT, photo_id INTEGER, formatted_number TEXT,"
                + " presentation INTEGER DEFAULT 1, subscription_component_name TEXT, subscription_id TEXT,"
                + " post_dial_digits TEXT, mark_content TEXT, mark_type INTEGER, mark_count INTEGER,"
                + " is_cloud_mark INTEGER, subscription INTEGER, hd INTEGER, data1 TEXT, data2 INTEGER, data3 TEXT,"
                + " data5 TEXT, deleted INTEGER DEFAULT 0, hicall_device_com_id TEXT, data4 TEXT, alias_name TEXT,"
                + " room_id TEXT, is_room_valid INTEGER, global_group_name TEXT, participants_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The phone's SQLite has the number comparing function PHONE_NUMBERS_EQUAL; here it is plain equality.
        String where = selection == null ? null : selection.replace("PHONE_NUMBERS_EQUAL(number, ?)", "number = ?");
        return mDb.query("calls", projection, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return Calls.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(Calls.CONTENT_URI, mDb.insert("calls", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("calls", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("calls", values, selection, selectionArgs);
    }
}
