package com.hihonor.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.AsYouTypeFormatter;

/*
 * Stand-in for the system extension com.hihonor.android.i18n.phonenumbers.AsYouTypeFormatterEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class AsYouTypeFormatterEx {
    private final AsYouTypeFormatter formatter;

    public AsYouTypeFormatterEx(AsYouTypeFormatter formatter) {
        this.formatter = formatter;
    }

    public void clear() {
        formatter.clear();
    }

    public int getRememberedPosition() {
        return formatter.getRememberedPosition();
    }

    public String inputDigit(char nextChar) {
        return formatter.inputDigit(nextChar);
    }

    public String inputDigitAndRememberPosition(char nextChar) {
        return formatter.inputDigitAndRememberPosition(nextChar);
    }
}
