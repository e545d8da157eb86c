/*
 * Stand-in for the Honor system extension's AsYouTypeFormatterEx; it answers as the EMUI one
 * (com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx stand-in) does.
 */
package com.hihonor.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.AsYouTypeFormatter;

public class AsYouTypeFormatterEx extends com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx {
    public AsYouTypeFormatterEx(AsYouTypeFormatter formatter) {
        super(formatter);
    }
}
