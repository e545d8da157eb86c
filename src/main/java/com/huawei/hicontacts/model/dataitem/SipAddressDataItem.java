package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the SipAddress kind.
 */
public class SipAddressDataItem extends DataItem {
    SipAddressDataItem(ContentValues values) {
        super(values);
    }
}
