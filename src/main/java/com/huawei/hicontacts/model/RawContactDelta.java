package com.huawei.hicontacts.model;

import android.content.ContentValues;

/**
 * A raw contact as the editor changes it: its stored values and the values being edited.
 * An editor opened with an extra item (e.g. a number to add) keeps its mimetype and value.
 */
public class RawContactDelta {
    private final ContentValues mBefore;
    private final ContentValues mAfter;
    private String mExtraMimetype;
    private String mExtraValue;

    public RawContactDelta(RawContact rawContact) {
        mBefore = rawContact.getValues();
        mAfter = new ContentValues(mBefore);
    }

    public String getAccountType() {
        return mAfter.getAsString(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE);
    }

    /**
     * Marks whether the kind of that mimetype still has the extra item to show; once an editor
     * field has taken it, it is dropped so that it is not added twice.
     */
    public void setHasExtra(String mimetype, boolean hasExtra) {
        if (!hasExtra && mimetype != null && mimetype.equals(mExtraMimetype)) {
            mExtraMimetype = null;
            mExtraValue = null;
        }
    }

    public String getExtraMimetype() {
        return mExtraMimetype;
    }

    public String getExtraValue() {
        return mExtraValue;
    }
}
