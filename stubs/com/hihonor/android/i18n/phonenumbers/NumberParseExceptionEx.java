package com.hihonor.android.i18n.phonenumbers;

/*
 * Stand-in for the system extension com.hihonor.android.i18n.phonenumbers.NumberParseExceptionEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class NumberParseExceptionEx extends Exception {
    private static final long serialVersionUID = 1L;

    public NumberParseExceptionEx(String message) {
        super(message);
    }
}
