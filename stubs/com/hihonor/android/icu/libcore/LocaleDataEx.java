package com.hihonor.android.icu.libcore;

import android.icu.text.DateFormatSymbols;
import java.util.Locale;

/*
 * Stand-in for the system extension com.hihonor.android.icu.libcore.LocaleDataEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class LocaleDataEx {
    private final Locale locale;

    private LocaleDataEx(Locale locale) {
        this.locale = locale;
    }

    public static LocaleDataEx get(Locale locale) {
        return new LocaleDataEx(locale == null ? Locale.getDefault() : locale);
    }

    public String[] getShortMonthNames() {
        return DateFormatSymbols.getInstance(locale)
            .getMonths(DateFormatSymbols.FORMAT, DateFormatSymbols.ABBREVIATED);
    }

    public String[] getShortStandAloneMonthNames() {
        return DateFormatSymbols.getInstance(locale)
            .getMonths(DateFormatSymbols.STANDALONE, DateFormatSymbols.ABBREVIATED);
    }
}
