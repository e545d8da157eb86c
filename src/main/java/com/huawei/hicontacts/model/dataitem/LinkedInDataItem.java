package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the LinkedIn kind.
 */
public class LinkedInDataItem extends DataItem {
    LinkedInDataItem(ContentValues values) {
        super(values);
    }
}
