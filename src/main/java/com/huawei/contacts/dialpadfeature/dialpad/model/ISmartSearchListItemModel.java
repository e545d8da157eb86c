/*
 * Contract for one smart-search result row: fillDataByCursor records one of the three result
 * types, and the getter for that kind of data returns the filled model.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

import android.content.Context;
import android.database.Cursor;

public interface ISmartSearchListItemModel {
    int RESULT_TYPE_YELLOWPAGE = 1;
    int RESULT_TYPE_CONTACTS   = 2;
    int RESULT_TYPE_CALLLOG    = 3;

    void fillDataByCursor(Cursor cursor, Context context);

    CallLogSmartSearchData getCallLogSmartSearchData();

    ContactsSmartSearchData getContactsSmartSearchData();

    int getResultType();

    YellowPageSmartSearchData getYellowPageSmartSearchData();
}
