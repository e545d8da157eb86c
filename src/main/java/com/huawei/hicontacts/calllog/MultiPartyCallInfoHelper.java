/*
 * Holds a Context for multi-party call lookups, but lookupRoomId returns the given ContactInfo as
 * is and never reads it.
 */
package com.huawei.hicontacts.calllog;

import android.content.Context;

public class MultiPartyCallInfoHelper {
    private static final String TAG = "MultiPartyCallInfoHelper";
    private final Context mContext;

    public MultiPartyCallInfoHelper(Context context) {
        this.mContext = context;
    }

    public ContactInfo lookupRoomId(ContactInfo contactInfo) {
        return contactInfo;
    }
}
