/*
 * Checks that messages stored through MessageProvider with no thread id are filed by the recipient
 * named in the uri. insert puts a message into the inbox uri and reads the recipient, number and
 * account from query parameters; threadOf reads that row's thread_id back through the messages
 * uri. The provider must be created before either helper runs.
 */
package com.huawei.caas.messages.engine.provider;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Messages stored through the provider without a thread id: the provider finds or opens the
 * thread of the recipient that the uri names.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderTest {
    /**
     * Both the insert uri and the query uri carry this as the userId parameter, so the read-back
     * asks for the same user the insert was made for.
     */
    private static final String USER_ID = "u1";

    @Test
    public void messagesForTwoNumbersGoToTwoThreads() {
        // Registers MessageProvider under the table's authority, so the resolver below sends both
        // inserts and queries to it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        long first = threadOf(resolver, insert(resolver, "comA", "+8613800000001", "accountA"));
        // The second message differs from the first in recipient, number and account id. The
        // assertion holds only if the provider gives it a separate thread.
        long second = threadOf(resolver, insert(resolver, "comB", "+8613800000002", "accountB"));

        assertNotEquals(first, second);
    }

    private static Uri insert(ContentResolver resolver, String recipient, String number, String accountId) {
        Uri uri = MessageTable.Inbox.getContentUri().buildUpon().appendQueryParameter("userId", USER_ID)
            .appendQueryParameter("thread_type", "0").appendQueryParameter("recipient", recipient)
            .appendQueryParameter("recipient_num", number).appendQueryParameter("recipient_accountid", accountId)
            .build();
        ContentValues values = new ContentValues();
        values.put("address", recipient);
        values.put("body", "hello");
        // The values carry no thread_id, so the provider has to choose the thread itself.
        Uri inserted = resolver.insert(uri, values);
        // Fails here on a refused insert, rather than later inside threadOf.
        assertNotNull(inserted);
        return inserted;
    }

    private static long threadOf(ContentResolver resolver, Uri inserted) {
        Uri messages = MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", USER_ID).build();
        try (Cursor cursor = resolver.query(messages, new String[] {"thread_id"}, "_id = ?",
            new String[] {inserted.getLastPathSegment()}, null)) {
            cursor.moveToFirst();
            // Column 0 is thread_id, the only column in the projection.
            return cursor.getLong(0);
        }
    }
}
