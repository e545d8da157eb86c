/*
 * Wraps a platform as-you-type phone formatter that PhoneNumberUtilF.getAsYouTypeFormatter
 * creates. Each digit fed in returns the formatted text so far; clear resets that accumulated
 * state, and the remembering variant records a position later read through getRememberedPosition.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx;

public class AsYouTypeFormatterF {
    private AsYouTypeFormatterEx aytFormatter;

    protected AsYouTypeFormatterF(AsYouTypeFormatterEx aytFormatterEx) {
        aytFormatter = aytFormatterEx;
    }

    public String inputDigit(char digit) {
        return aytFormatter.inputDigit(digit);
    }

    public int getRememberedPosition() {
        return aytFormatter.getRememberedPosition();
    }

    public void clear() {
        aytFormatter.clear();
    }

    public String inputDigitAndRememberPosition(char nextDigit) {
        return aytFormatter.inputDigitAndRememberPosition(nextDigit);
    }
}
