/*
 * Models a message recipient by phone number, recipient id and device type, and hands out shared
 * instances from a static per-number cache, so repeated lookups of the same number return the same
 * object. init must run before either static get, because both dereference the cache that init
 * creates; later init calls keep the first cache. Lookups key on NumberUtils.key(number), create
 * and store a Contact on a miss, and return null when that key is not positive.
 */
package com.huawei.hiim.ui.data;

import android.content.Context;
import android.util.LongSparseArray;

import com.huawei.hiim.ui.util.NumberUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

public class Contact {
    private long mRecipientId = 0;
    private String mNumber;
    private int mDevType;
    private static ContactsCache sContactsCache;

    /**
     * Private so instances come only from the cache; the device type starts as the SMART_TV
     * ordinal until setDevType changes it.
     */
    private Contact() {
        mDevType = DeviceTypeEnum.SMART_TV.ordinal();
    }

    public static void init(Context context) {
        // Locking the class object means concurrent first calls create only one cache.
        synchronized (Contact.class) {
            if (sContactsCache == null) {
                sContactsCache = new ContactsCache(context);
            }
        }
    }

    public static Contact get (String number, boolean canBlock) {
        return sContactsCache.get(number, canBlock);
    }

    /**
     * Unlike the other overload, this one also writes threadId into the recipient id of an already
     * cached Contact, overwriting any earlier value.
     */
    public static Contact get (long threadId, String number) {
        return sContactsCache.get(threadId, number);
    }

    public void setRecipientId(long id) {
        mRecipientId = id;
    }

    public long getRecipientId() {
        return mRecipientId;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setDevType(int type) {
        mDevType = type;
    }

    public int getDevType() {
        return mDevType;
    }

    private static class ContactsCache {
        private final LongSparseArray<Contact> mContactsHash = new LongSparseArray<>();

        private ContactsCache(Context context) {
        }

        /**
         * Lookup and insert run under the cache's own lock, so two threads asking for a new number
         * end up sharing one stored Contact.
         */
        public Contact get(String number, boolean canBlock) {
            Contact c = null;
            long key = NumberUtils.key(number);
            if (key > 0) {
                synchronized (this) {
                    if (mContactsHash.indexOfKey(key) >= 0) {
                        c = mContactsHash.get(key);
                    } else {
                        c = new Contact();
                        c.setNumber(number);
                        mContactsHash.put(key, c);
                    }
                }
            }
            return c;
        }

        public Contact get(long recipientId, String number) {
            Contact c = null;
            long key = NumberUtils.key(number);
            if (key > 0) {
                synchronized (this) {
                    if (mContactsHash.indexOfKey(key) >= 0) {
                        c = mContactsHash.get(key);
                        c.setRecipientId(recipientId);
                    } else {
                        c = new Contact();
                        c.setRecipientId(recipientId);
                        c.setNumber(number);
                        mContactsHash.put(key, c);
                    }
                }
            }

            return c;
        }

        public void clear() {
            synchronized (this) {
                mContactsHash.clear();
            }
        }
    }
}
