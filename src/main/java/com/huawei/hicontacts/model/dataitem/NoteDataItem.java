package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the Note kind.
 */
public class NoteDataItem extends DataItem {
    NoteDataItem(ContentValues values) {
        super(values);
    }
}
