/*
 * Reads short month names for a locale through LocaleDataEx. Each call looks the locale data up
 * again, because nothing is cached here.
 */
package com.huawei.hicontacts.hwsdk;

import androidx.annotation.NonNull;

import com.huawei.android.icu.libcore.LocaleDataEx;

import java.util.Locale;

public class LocaleDataF {
    private LocaleDataF() {
    }

    public static String[] getShortStandAloneMonthNames(@NonNull Locale locale) {
        return LocaleDataEx.get(locale).getShortStandAloneMonthNames();
    }

    public static String[] getShortMonthNames(@NonNull Locale locale) {
        return LocaleDataEx.get(locale).getShortMonthNames();
    }
}
