package com.huawei.android.app;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * Stand-in for the system extension com.huawei.android.app.LocaleHelperEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class LocaleHelperEx {
    protected LocaleHelperEx() {
    }

    /**
     * The regions that the system hides in its region lists; plain Android hides none.
     */
    public static List<String> getBlackRegions(Context context, Locale locale) {
        return new ArrayList<>();
    }

    public static String getDisplayCountry(Locale locale, Locale displayLocale) {
        return locale == null ? "" : locale.getDisplayCountry(displayLocale == null ? Locale.getDefault() : displayLocale);
    }
}
