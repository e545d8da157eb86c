/*
 * Holds one phone entry as four public mutable fields (number, name, type and sort key), each set
 * by the constructor.
 */
package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

public class PhoneItem {
    public String number;
    public String name;
    public int type;
    public String sortKey;

    public PhoneItem(String number, String name, int type, String sortKey) {
        this.number = number;
        this.name = name;
        this.type = type;
        this.sortKey = sortKey;
    }
}
