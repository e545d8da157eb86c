/*
 * Namespace holder for PhoneNumberF, which carries a parsed platform number from
 * PhoneNumberUtilF.parse to consumers such as the offline geocoder; the outer class cannot be
 * instantiated.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.PhonenumberEx;

public class PhonenumberF {
    private PhonenumberF() {}

    public static class PhoneNumberF {
        private PhonenumberEx.PhoneNumberEx pNumber;

        protected PhoneNumberF(PhonenumberEx.PhoneNumberEx phoneNumber) {
            pNumber = phoneNumber;
        }

        public PhonenumberEx.PhoneNumberEx getPhoneNumber() {
            return pNumber;
        }
    }
}
