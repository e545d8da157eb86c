package com.huawei.hicontacts.utils;

/**
 * One entry of a contact list row as the search highlighting reads it: the number, the name,
 * the entry type and the sort key of the name.
 */
public class PhoneItem {
    public String mNumber;

    public String mName;

    public int mType;

    public String mSortKey;

    public PhoneItem(String number, String name, int type, String sortKey) {
        mNumber = number;
        mName = name;
        mType = type;
        mSortKey = sortKey;
    }
}
