package com.huawei.hicontacts.model;

/**
 * Hands a just-saved contact from the editor to the detail screen without reloading it. The
 * editor keeps the contact under its save request's id; the detail screen, given the same id
 * in its intent, takes it from here.
 */
public final class ContactStorage {
    private static final Object LOCK = new Object();
    private static Contact sContact;
    private static long sRequestId = -1;

    private ContactStorage() {
    }

    /** The contact kept under that request id, else null. */
    public static Contact getContact(long requestId) {
        synchronized (LOCK) {
            return sRequestId == requestId ? sContact : null;
        }
    }

    public static void resetContact() {
        synchronized (LOCK) {
            sContact = null;
            sRequestId = -1;
        }
    }

    /** True when the request id is the one the kept contact was saved under. */
    public static boolean isRequestIDSame(long requestId) {
        synchronized (LOCK) {
            return sRequestId == requestId;
        }
    }
}
