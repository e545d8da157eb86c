/*
 * Represents a message thread loaded from the threads content provider, and keeps one shared
 * instance per thread id in a process-wide cache. get checks the cache; on a miss it builds a
 * Conversation that queries the thread row by id, fills date, snippet and recipients from the
 * cursor, then stores it. A Conversation not backed by a row has thread id 0, and ensureThreadId
 * can later obtain a real id from its recipients. Instance getters and setters are synchronized on
 * the object, and fillFromCursor locks the same object, so a refill is never seen half done.
 */
package com.huawei.hiim.ui.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.message.engine.HwMessageEngine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Conversation {
    private static final String TAG = "Conversation";

    public static final Uri CONTENT_THREAD_ID_URI =
            Uri.parse("content://com.huawei.meetime.hiim/threadID");
    public static final Uri CONTENT_THREADS_URI =
            Uri.parse("content://com.huawei.meetime.hiim/conversations");
    /**
     * The simple=true query parameter is added to the threads URI for the row lookup made by
     * loadFromThreadId.
     */
    public static final Uri ALL_THREADS_URI =
            CONTENT_THREADS_URI.buildUpon().appendQueryParameter("simple", "true").build();
    public static final String SORT_ORDER = "date DESC";

    private static final String[] ALL_THREADS_PROJECTIONS = {
            "_id",
            "date",
            "message_count",
            "recipient_ids",
            "snippet",
            "snippet_cs",
            "read",
            "unread_message_count",
            "error",
            "has_attachment",
            "priority"
    };

    /**
     * Indexes into ALL_THREADS_PROJECTIONS; each must match its position in that array, e.g.
     * recipient_ids is element 3.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_DATE = 1;
    public static final int COLUMN_MESSAGE_COUNT = 2;
    public static final int COLUMN_RECIPIENT_IDS = 3;
    public static final int COLUMN_SNIPPET = 4;
    public static final int COLUMN_SNIPPET_CS = 5;
    public static final int COLUMN_READ = 6;
    public static final int COLUMN_UNREAD_MESSAGE_COUNT = 7;
    public static final int COLUMN_ERROR = 8;
    public static final int COLUMN_HAS_ATTACHMENT = 9;
    public static final int COLUMN_PRIORITY = 10;

    private static final String[] ID_PROJECTIONS = {
            "_id"
    };

    private Context mContext;
    private long mThreadId;
    private long mDate;
    private String mSnippet;
    private ContactList mRecipients;
    private int mUpdateHash = 0;

    /**
     * Process-wide map from thread id to Conversation, guarded by LOCK; each static method takes
     * the lock so its check and write happen together.
     */
    public static class Cache {
        private static Cache sInstance = new Cache();
        private static final Object LOCK = new Object();
        private final LongSparseArray<Conversation> mMapCache = new LongSparseArray<Conversation>();

        public static Cache getInstance() {
            synchronized (LOCK) {
                return sInstance;
            }
        }

        public static Conversation get(long threadId) {
            synchronized (LOCK) {
                return getInstance().mMapCache.get(threadId);
            }
        }

        /**
         * Insert-only: throws IllegalStateException when the thread id is already present, so an
         * existing entry is never silently overwritten; callers that may race fall back to
         * replace.
         */
        public static void put(@NonNull Conversation c) {
            if (c == null) {
                return;
            }
            synchronized (LOCK) {
                Cache cache = getInstance();
                if (cache.mMapCache.indexOfKey(c.getThreadId()) >= 0) {
                    throw new IllegalStateException("cache already contains threadId: " + c.getThreadId());
                }
                cache.mMapCache.put(c.getThreadId(), c);
            }
        }

        /**
         * Update-only counterpart of put: returns false and changes nothing when c is null or its
         * thread id is absent.
         */
        public static boolean replace(Conversation c) {
            if (c == null) {
                return false;
            }
            synchronized (LOCK) {
                Cache cache = getInstance();
                if (cache.mMapCache.indexOfKey(c.getThreadId()) < 0) {
                    return false;
                }
                cache.mMapCache.put(c.getThreadId(), c);
                return true;
            }
        }

        public static void remove(long threadId) {
            synchronized (LOCK) {
                Cache cache = getInstance();
                cache.mMapCache.remove(threadId);
            }
        }
    }

    /**
     * Queries the row for threadId; if no row comes back or the query fails, the conversation
     * keeps thread id 0 and an empty recipient list.
     */
    public Conversation(Context context, long threadId, boolean allowQuery) {
        mContext = context;
        if (!loadFromThreadId(threadId, allowQuery)) {
            mThreadId = 0;
            mRecipients = new ContactList();
        }
    }

    private Conversation(Context context, Cursor recipients, boolean allowQuery) {
        mContext = context;
        // Uses the cursor's hash as the update hash, so a later fill with that same cursor object
        // is skipped.
        fillFromCursor(context, this, recipients, allowQuery, recipients.hashCode());
    }

    private Conversation(Context context) {
        this(context, 0, false);
    }

    public static Conversation createNew(Context context) {
        return new Conversation(context);
    }

    /**
     * Another thread may cache the same id between Cache.get and Cache.put; put then throws and
     * replace swaps in the new instance, which is returned either way. A failed load yields thread
     * id 0, and the result is cached under that id.
     */
    public static Conversation get(Context context, long threadId, boolean allowQuery) {
        Conversation conv = Cache.get(threadId);
        if (conv == null) {
            conv = new Conversation(context, threadId, allowQuery);
            try {
                Cache.put(conv);
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "Conversation.get, failed to cache duplicate conversation.");
                if (!Cache.replace(conv)) {
                    LogUtils.e(TAG, "Conversation.get, failed to replace conversation.");
                }
            }
        }

        return conv;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Returns true only when the query yields at least one row, which then fills this object;
     * known provider errors and any other exception are logged and turn into false.
     */
    private boolean loadFromThreadId(long threadId, boolean allowQuery) {
        final String selection = "_id=?";
        final String[] selectionArgs = {String.valueOf(threadId)};

        try (Cursor c = getContext().getContentResolver()
                .query(ALL_THREADS_URI, ALL_THREADS_PROJECTIONS, selection, selectionArgs, null)) {
            if (c != null && c.moveToFirst()) {
                fillFromCursor(getContext(), this, c, allowQuery);
                return true;
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            LogUtils.e(TAG, "loadFromThreadId:ContentResolver.query fail.");
        } catch (Exception e) {
            LogUtils.e(TAG, "loadFromThreadId: UnKnown Exception");
        }

        return false;
    }

    private static void fillFromCursor(Context context, Conversation conv,
                                       Cursor c, boolean allowQuery) {
        fillFromCursor(context, conv, c, allowQuery, c.hashCode());
    }

    private static void fillFromCursor(Context context, Conversation conv,
                                       Cursor c, boolean allowQuery, int updateHash) {
        synchronized (conv) {
            // A matching hash means this cursor was already applied, so fields are left alone;
            // mUpdateHash starts at 0, so the first fill runs unless the hash itself is 0.
            if (conv.mUpdateHash != updateHash) {
                conv.mUpdateHash = updateHash;
                conv.mThreadId = CursorHelperKt.getLongSafely(c, COLUMN_ID, 0L);
                conv.mDate = CursorHelperKt.getLongSafely(c, COLUMN_DATE, 0L);
                conv.mRecipients = ContactList.getByIds(CursorHelperKt.getStringSafely(c, COLUMN_RECIPIENT_IDS, ""),
                        allowQuery);
                conv.mSnippet = getSnippetFromCursor(c);
            }
        }
    }

    public synchronized Uri getUri() {
        return ContentUris.withAppendedId(CONTENT_THREADS_URI, mThreadId);
    }

    public static long getOrCreateThreadId(Context context, List<String> list) {
        if (context == null || list == null) {
            LogUtils.e(TAG, "getOrCreateThreadId context or recipients is null!");
            return 0;
        }

        Uri.Builder uriBuilder = CONTENT_THREAD_ID_URI.buildUpon();

        // Each number becomes a repeated recipient query parameter, so two numbers add recipient
        // twice; the provider's answer is read as the first column of the first row. An empty list
        // still queries, with no recipient parameters.
        for (String number : list) {
            uriBuilder.appendQueryParameter("recipient", number);
        }

        Uri uri = uriBuilder.build();

        try (Cursor cursor = context.getContentResolver().query(uri, ID_PROJECTIONS, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return CursorHelperKt.getLongSafely(cursor, 0, 0L);
            } else {
                LogUtils.e(TAG, "getOrCreateThreadId returned no rows!");
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            LogUtils.e(TAG, "getOrCreateThreadId: ContentResolver.query fail.");
        } catch (Exception e) {
            LogUtils.e(TAG, "getOrCreateThreadId: UnKnown Exception");
        }

        return 0;
    }

    public static long getOrCreateThreadId(Context context, ContactList list) {
        if (context == null || list == null) {
            LogUtils.e(TAG, "getOrCreateThreadId context or list is null!");
            return 0;
        }

        // The set drops duplicate numbers; each contact is resolved through the shared Contact
        // cache, and one whose number gives a non-positive key is logged and left out before the
        // message engine creates or finds the thread.
        Set<String> recipients = new HashSet<>(list.size());

        for (Contact c : list) {
            Contact contactInfo = Contact.get(c.getNumber(), false);
            if (contactInfo != null) {
                recipients.add(contactInfo.getNumber());
            } else {
                LogUtils.e(TAG, "getOrCreateThreadId, can't find contact, number xxxxx");
            }
        }

        return HwMessageEngine.getOrCreateThreadId(context, recipients);
    }

    /**
     * Asks for a thread id only while none is set and there are recipients; otherwise returns the
     * current value, which stays 0 for a conversation with no recipients.
     */
    public synchronized long ensureThreadId() {
        if (mThreadId <= 0) {
            if (mRecipients.size() > 0) {
                mThreadId = getOrCreateThreadId(getContext(), mRecipients);
            }
        }

        return mThreadId;
    }

    public synchronized long getThreadId() {
        return mThreadId;
    }

    public synchronized long getDate() {
        return mDate;
    }

    public synchronized void setRecipients(ContactList list) {
        mRecipients = list;
    }

    public synchronized ContactList getRecipients() {
        return mRecipients;
    }

    public synchronized String getSnippet() {
        return mSnippet;
    }
    /**
     * A null cursor yields an empty string; otherwise the snippet column is read with an
     * empty-string fallback.
     */
    public static String getSnippetFromCursor(Cursor c) {
        return (c == null) ? "" : CursorHelperKt.getStringSafely(c, COLUMN_SNIPPET, "");
    }
}
