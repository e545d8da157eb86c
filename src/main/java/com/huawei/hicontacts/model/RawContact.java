/*
 * Wraps one raw contact's column values, read through typed getters, and collects its data rows.
 * Each row added through addDataItemValues becomes a DataItem of the subclass its mimetype picks,
 * and is stamped with this raw contact's id when that id is known.
 */
package com.huawei.hicontacts.model;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.huawei.hicontacts.model.account.AccountType;
import com.huawei.hicontacts.model.dataitem.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One raw contact of a contact: its account, its own columns and its data rows. MeeTime raw
 * contacts also carry the MeeTime account's id, default number, nickname and gender.
 */
public class RawContact {
    /**
     * Columns outside the provider's standard set, read from the same values as the standard ones.
     */
    static final String HW_ACCOUNT_ID = "hw_account_id";
    static final String MEETIME_DEFAULT_NUMBER = "meetime_default_number";
    static final String MEETIME_NICK_NAME = "meetime_nick_name";
    static final String MEETIME_GENDER = "meetime_gender";

    /**
     * Kept by reference, so the getters read whatever the caller's ContentValues holds at call
     * time.
     */
    private final ContentValues mValues;
    private final List<DataItem> mDataItems = new ArrayList<>();

    public RawContact(ContentValues values) {
        mValues = values;
    }

    public ContentValues getValues() {
        return mValues;
    }

    /**
     * Null when the values carry no _ID, in which case added rows keep whatever raw contact id
     * they came with.
     */
    public Long getId() {
        return mValues.getAsLong(RawContacts._ID);
    }

    public String getAccountName() {
        return mValues.getAsString(RawContacts.ACCOUNT_NAME);
    }

    public String getAccountTypeString() {
        return mValues.getAsString(RawContacts.ACCOUNT_TYPE);
    }

    public String getDataSet() {
        return mValues.getAsString(RawContacts.DATA_SET);
    }

    /**
     * Looks up the type through AccountTypeManager by both the type string and the data set.
     */
    public AccountType getAccountType(Context context) {
        return AccountTypeManager.getInstance(context).getAccountType(getAccountTypeString(), getDataSet());
    }

    public String getHwAccountId() {
        return mValues.getAsString(HW_ACCOUNT_ID);
    }

    public String getMeetimeDefaultNumber() {
        return mValues.getAsString(MEETIME_DEFAULT_NUMBER);
    }

    public String getMeetimeNickName() {
        return mValues.getAsString(MEETIME_NICK_NAME);
    }

    /**
     * Null when the gender column is absent or not readable as an integer.
     */
    public Integer getMeetimeGender() {
        return mValues.getAsInteger(MEETIME_GENDER);
    }

    /**
     * Returns the live list, so a caller's changes show up in this raw contact.
     */
    public List<DataItem> getDataItems() {
        return mDataItems;
    }

    /** Adds a data row, taking it as belonging to this raw contact. */
    public void addDataItemValues(ContentValues values) {
        DataItem item = DataItem.createFrom(values);
        Long id = getId();
        // The id is written into the row's own ContentValues, changing the caller's values in
        // place.
        if (id != null) {
            item.setRawContactId(id);
        }
        mDataItems.add(item);
    }
}
