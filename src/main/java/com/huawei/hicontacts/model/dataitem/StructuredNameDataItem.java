package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the StructuredName kind.
 */
public class StructuredNameDataItem extends DataItem {
    StructuredNameDataItem(ContentValues values) {
        super(values);
    }
}
