package com.huawei.meetime.util;

/**
 * Query thread type.
 */
public enum QueryThreadType {
    /**
     * Return all threads, except threads from black list.
     */
    ALL_THREADS(0),

    /**
     * Return only stranger threads, except threads from black list.
     */
    ONLY_STRANGER_THREADS(1),

    /**
     * Return only specific threads.
     * Specific threads get from contacts in the addressbook, except threads from black list.
     */
    ONLY_SPECIFIC_THREADS(2),

    /**
     * Only device message.
     * Call the device message interface.
     */
    ONLY_DEVICE_THREADS(3),

    /**
     * Only incremental threads to be synced.
     */
    ONLY_INCREMENTAL_THREADS(4);

    /**
     * Numeric code of the query type, 0 to 4 in declaration order.
     */
    private final int value;

    /**
     * Codes are fixed per constant; reordering the constants does not change them.
     */
    QueryThreadType(int type) {
        this.value = type;
    }

    public int getValue() {
        return value;
    }
}
