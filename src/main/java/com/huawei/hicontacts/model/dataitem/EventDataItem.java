package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the Event kind.
 */
public class EventDataItem extends DataItem {
    EventDataItem(ContentValues values) {
        super(values);
    }
}
