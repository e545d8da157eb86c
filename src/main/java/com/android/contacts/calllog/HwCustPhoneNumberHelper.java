/*
 * Supplies a voicemail tag, which is empty unless a subclass overrides it.
 */
package com.android.contacts.calllog;

public class HwCustPhoneNumberHelper {

    public HwCustPhoneNumberHelper() {
    }

    public String getVoicemailTag() {
        // overridden by sub-classes
        return "";
    }

}
