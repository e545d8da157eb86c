package com.huawei.contacts.common.compat;

/**
 *  phone look up sdk compat
 *
 */
public class PhoneLookupSdkCompat {
    /**
     * Column name of the contact id.
     */
    public static final String CONTACT_ID = "contact_id";
}
