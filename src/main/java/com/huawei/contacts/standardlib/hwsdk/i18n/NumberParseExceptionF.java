/*
 * Checked exception that wraps a platform parse failure; toString reports the wrapped exception's
 * text, while getMessage and the cause stay unset.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx;

public class NumberParseExceptionF extends Exception{
    private NumberParseExceptionEx exception;

    protected NumberParseExceptionF(NumberParseExceptionEx exceptionEx) {
        exception = exceptionEx;
    }

    @Override
    public String toString() {
        return exception.toString();
    }
}
