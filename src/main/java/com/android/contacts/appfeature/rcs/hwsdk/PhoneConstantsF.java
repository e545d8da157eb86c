/*
 * Defines the SUB1 constant as 0 for callers to share.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

public interface PhoneConstantsF {
    public static final int SUB1 = 0;
}
