package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the Email kind.
 */
public class EmailDataItem extends DataItem {
    EmailDataItem(ContentValues values) {
        super(values);
    }
}
