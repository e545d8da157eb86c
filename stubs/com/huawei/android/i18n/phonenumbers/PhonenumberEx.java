package com.huawei.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.Phonenumber;

/*
 * Stand-in for the system extension com.huawei.android.i18n.phonenumbers.PhonenumberEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class PhonenumberEx {
    protected PhonenumberEx() {
    }

    /**
     * A parsed phone number.
     */
    public static class PhoneNumberEx {
        private final Phonenumber.PhoneNumber number;

        public PhoneNumberEx(Phonenumber.PhoneNumber number) {
            this.number = number;
        }

        public Phonenumber.PhoneNumber getPhoneNumber() {
            return number;
        }
    }
}
