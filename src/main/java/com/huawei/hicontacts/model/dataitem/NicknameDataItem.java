package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the Nickname kind.
 */
public class NicknameDataItem extends DataItem {
    NicknameDataItem(ContentValues values) {
        super(values);
    }
}
