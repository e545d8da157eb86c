package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;

/**
 * A data row of the Organization kind.
 */
public class OrganizationDataItem extends DataItem {
    OrganizationDataItem(ContentValues values) {
        super(values);
    }
}
