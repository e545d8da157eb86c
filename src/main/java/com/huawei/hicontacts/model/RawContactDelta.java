package com.huawei.hicontacts.model;

import android.content.ContentValues;

/**
 * A raw contact as the editor changes it: its stored values and the values being edited.
 */
public class RawContactDelta {
    private final ContentValues mBefore;
    private final ContentValues mAfter;

    public RawContactDelta(RawContact rawContact) {
        mBefore = rawContact.getValues();
        mAfter = new ContentValues(mBefore);
    }

    public String getAccountType() {
        return mAfter.getAsString(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE);
    }
}
