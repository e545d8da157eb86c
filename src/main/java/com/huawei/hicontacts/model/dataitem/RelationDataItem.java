package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the Relation kind.
 */
public class RelationDataItem extends DataItem {
    RelationDataItem(ContentValues values) {
        super(values);
    }
}
