/*
 * Looks up a friend request's com ID in an in-memory messages table registered under the message
 * provider's authority. Two messages share the apply id "apply-1". The older one, dated 1000,
 * carries localContactInfo with comId "com-7". The newer one, dated 2000, has only an apply
 * message. The lookup must still give "com-7", passing over the newer message that has no contact
 * info.
 */
package com.huawei.hicontacts.meetime.newjoind;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The com ID of a friend request, as NewContactsRepository finds it in the request's messages:
 * the newest message that carries the requester's contact info gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewContactsRepositoryTest {
    /** The messages table of the message provider. */
    public static class Messages extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // One table for every URI: the path of the request is never read.
            mDb.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                    + " date INTEGER, body TEXT, apply_id TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any sort order the repository asks for, such as by date, is applied by SQLite.
            return mDb.query("messages", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI with the new rowid appended.
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("messages", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report 0 rows: the lookup only reads.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Type 1 and apply id "apply-1" are the same for each message; only the date and the JSON body
     * vary.
     */
    private static void addRequest(Application app, long date, String body) {
        ContentValues row = new ContentValues();
        row.put("type", 1);
        row.put("date", date);
        row.put("body", body);
        row.put("apply_id", "apply-1");
        app.getContentResolver().insert(MessageTable.Messages.CONTENT_URI, row);
    }

    @Test
    public void aNewerRequestMessageWithoutContactInfoLeavesTheOlderOnesComId() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The authority is taken from the messages URI, so the repository's queries on that URI
        // reach this provider.
        Robolectric.setupContentProvider(Messages.class, MessageTable.Messages.CONTENT_URI.getAuthority());
        addRequest(app, 1000L, "{\"applyId\":\"apply-1\",\"localContactInfo\":{\"comId\":\"com-7\"}}");
        // Newer by date, 2000 against 1000, yet it holds no localContactInfo.
        addRequest(app, 2000L, "{\"applyId\":\"apply-1\",\"applyMsg\":\"Hi, it's Ann\"}");

        assertEquals("com-7", NewContactsRepository.queryComIdByApplyId(app, "apply-1"));
    }
}
