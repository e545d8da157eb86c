package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Im;

/**
 * An instant messaging address. An e-mail row may stand in for one (it is then created from
 * the e-mail and has no protocol of its own).
 */
public class ImDataItem extends DataItem {
    private final boolean mCreatedFromEmail;

    ImDataItem(ContentValues values) {
        this(values, false);
    }

    private ImDataItem(ContentValues values, boolean createdFromEmail) {
        super(values);
        mCreatedFromEmail = createdFromEmail;
    }

    public String getData() {
        return getContentValues().getAsString(Im.DATA);
    }

    public boolean isProtocolValid() {
        return getProtocol() != null;
    }

    public Integer getProtocol() {
        return getContentValues().getAsInteger(Im.PROTOCOL);
    }

    public String getCustomProtocol() {
        return getContentValues().getAsString(Im.CUSTOM_PROTOCOL);
    }

    public boolean isCreatedFromEmail() {
        return mCreatedFromEmail;
    }
}
