package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the StructuredPostal kind.
 */
public class StructuredPostalDataItem extends DataItem {
    StructuredPostalDataItem(ContentValues values) {
        super(values);
    }
}
