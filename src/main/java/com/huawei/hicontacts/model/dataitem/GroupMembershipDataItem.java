/*
 * A group membership data row that exposes the id of its group.
 */
package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

/**
 * A raw contact's membership in a group.
 */
public class GroupMembershipDataItem extends DataItem {
    GroupMembershipDataItem(ContentValues values) {
        super(values);
    }

    /**
     * Null when the row has no group row id column.
     */
    public Long getGroupRowId() {
        return getContentValues().getAsLong(GroupMembership.GROUP_ROW_ID);
    }
}
