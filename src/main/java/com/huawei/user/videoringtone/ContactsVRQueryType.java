package com.huawei.user.videoringtone;

/**
 * the query type to get contacts video ringtone.
 * accountId or phoneNumber
 *
 */
public enum ContactsVRQueryType {
    /**
     * query type by account id.
     */
    ACCOUNT_ID_QUERY(0),

    /**
     * query type by phone number.
     */
    PHONE_NUMBER_QUERY(1);

    /**
     * The index is the numeric query type passed to getContactsVideoRingtone; 0 means account id
     * and 1 means phone number.
     */
    private int queryIndex;

    ContactsVRQueryType(int index) {
        this.queryIndex = index;
    }

    /**
     * get enum index.
     */
    public int getIndex() {
        // Callers compare this int rather than the enum, so the values 0 and 1 must stay stable.
        return queryIndex;
    }
}
