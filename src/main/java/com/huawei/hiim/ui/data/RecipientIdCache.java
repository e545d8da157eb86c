/*
 * Keeps a process-wide map from recipient id to the canonical address read from the
 * canonical-addresses provider, and turns ids into ContactList values. init creates the singleton
 * once. fill clears the whole map and reloads it from a single query. getSingleContact and
 * getContacts parse decimal ids, call fill on a cache miss and build contacts from the cached id
 * and number. The map is read and written only while holding LOCK, and until init has run with a
 * non-null context every lookup returns an empty list.
 */
package com.huawei.hiim.ui.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;

public class RecipientIdCache {
    private static final String TAG = "RecipientIdCache";

    private static final long INVALID_VALUE = -1;
    private static Uri sAllCanonicalAddressesUri =
            Uri.parse("content://com.huawei.meetime.hiim/canonical-addresses");
    private static final Object LOCK = new Object();

    private final Context mContext;
    private static final int RECIPIENT_ID_RADIX = 10;

    private static RecipientIdCache sInstance = null;

    /**
     * Keeps only the application context, so the singleton does not hold on to the Context passed
     * to init.
     */
    private RecipientIdCache(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Only the first non-null context is used; later init calls leave the existing instance
        // unchanged.
        synchronized (RecipientIdCache.class) {
            if (sInstance == null) {
                sInstance = new RecipientIdCache(context);
            }
        }
    }

    /**
     * A cached canonical address: the recipient id and its number.
     */
    private static class Entry {
        private long mId;
        private String mNumber;

        Entry(long id, String number) {
            mId = id;
            mNumber = number;
        }

        /**
         * Replaces the number only when the id matches the stored one; fill always passes the key
         * it looked up, so a repeated id in the cursor keeps its last address.
         */
        public void update(long id, String number) {
            if (mId != id) {
                return;
            }
            mId = id;
            mNumber = number;
        }

        public Contact getContact() {
            return Contact.get(mId, mNumber);
        }
    }

    /**
     * Keyed by recipient id; each Entry stores the same id as its key.
     */
    private final LongSparseArray<Entry> mCache = new LongSparseArray<Entry>();

    public static void fill() {
        RecipientIdCache cache = sInstance;
        if (cache == null || cache.mContext == null) {
            return;
        }
        ContentResolver cr = cache.mContext.getContentResolver();

        // try-with-resources closes the cursor on every return and on exceptions; a null cursor
        // leaves the cache untouched.
        try (Cursor c = cr.query(sAllCanonicalAddressesUri, null, null, null, null)) {
            if (c != null) {
                // An empty result returns before clear, so the previously cached entries stay.
                if (!c.moveToFirst()) {
                    return;
                }
                final int columnId = c.getColumnIndex("_id");
                final int columnAddress = c.getColumnIndex("address");
                if (columnId < 0 || columnAddress < 0) {
                    return;
                }
                // The cache is cleared and refilled under one lock, so lookups never see a
                // half-loaded map; lookup methods that already hold LOCK re-enter it here because
                // Java monitors are reentrant.
                synchronized (LOCK) {
                    LongSparseArray<Entry> cache_id = sInstance.mCache;
                    cache_id.clear();
                    do {
                        // A null id column reads as 0 and a null address as an empty string.
                        long id = CursorHelperKt.getLongSafely(c, columnId, 0L);
                        String number = CursorHelperKt.getStringSafely(c, columnAddress, "");

                        int index = cache_id.indexOfKey(id);
                        if (index >= 0) {
                            cache_id.valueAt(index).update(id, number);
                        } else {
                            cache_id.put(id, new Entry(id, number));
                        }
                    } while (c.moveToNext());
                }
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            LogUtils.w(TAG, "query message board failed.");
        } catch (Exception e) {
            LogUtils.e(TAG, "get message board: UnKnown Exception");
        }
    }

    public static ContactList getSingleContact(String recipientId, boolean useNodeName) {
        ContactList list = new ContactList();
        // Starts at -1, which equals INVALID_VALUE, so an unparsable id such as "abc" skips the
        // lookup and yields an empty list.
        long recipientId_long = -1;

        try {
            recipientId_long = Long.parseLong(recipientId, RECIPIENT_ID_RADIX);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "getSingleContact error for: " + LogUtils.toLogSafeId(recipientId));
        }

        if (recipientId_long != INVALID_VALUE && sInstance != null) {
            synchronized (LOCK) {
                // Only a miss triggers a reload; if the id is still absent after fill, get returns
                // null and nothing is added.
                if (sInstance.mCache.indexOfKey(recipientId_long) < 0) {
                    fill();
                }
                Entry entry = sInstance.mCache.get(recipientId_long);
                if (entry != null && entry.getContact() != null) {
                    list.add(entry.getContact());
                }
            }
        }
        return list;
    }

    public static ContactList getContacts(String recipientIds, boolean useNodeName) {
        ContactList list = new ContactList();

        if (sInstance == null || recipientIds == null) {
            return list;
        }

        // Ids are separated by single spaces, e.g. "12 34".
        String[] ids = recipientIds.split(" ");
        try {
            synchronized (LOCK) {
                boolean needFill = false;
                for (String id : ids) {
                    // A bad token throws out of the loop, so for "12 x 34" only the contact for 12
                    // is returned.
                    long id_long = Long.parseLong(id, RECIPIENT_ID_RADIX);
                    // only fill once in one loop of ids even if cache miss
                    if (!needFill && sInstance.mCache.indexOfKey(id_long) < 0) {
                        fill();
                        needFill = true;
                    }
                    // A miss on a later id, after the one reload has already run, is simply
                    // skipped.
                    Entry entry = sInstance.mCache.get(id_long);
                    if (entry != null && entry.getContact() != null) {
                        list.add(entry.getContact());
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.e(TAG,"NumberFormatException:" + e.toString());
        }

        return list;
    }
}
