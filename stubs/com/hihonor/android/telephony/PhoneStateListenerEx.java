package com.hihonor.android.telephony;

import android.telephony.PhoneStateListener;

/*
 * Stand-in for the system extension com.hihonor.android.telephony.PhoneStateListenerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class PhoneStateListenerEx extends PhoneStateListener {
    private final int subId;

    public PhoneStateListenerEx(int subId) {
        super();
        this.subId = subId;
    }
}
