package com.huawei.android.icu.libcore;

import android.text.format.DateFormat;
import java.util.Locale;

/*
 * Stand-in for the system extension com.huawei.android.icu.libcore.ICUEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ICUEx {
    protected ICUEx() {
    }

    public static String getBestDateTimePattern(String skeleton, Locale locale) {
        return DateFormat.getBestDateTimePattern(locale, skeleton);
    }

    /**
     * The order of day ('d'), month ('M') and year ('y') in a date pattern.
     */
    public static char[] getDateFormatOrder(String pattern) {
        char[] order = new char[3];
        int count = 0;
        boolean isQuoted = false;
        for (int i = 0; i < pattern.length() && count < 3; i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                isQuoted = !isQuoted;
                continue;
            }
            if (isQuoted) {
                continue;
            }
            char field = c == 'L' ? 'M' : c;
            if ((field == 'd' || field == 'M' || field == 'y') && indexOf(order, count, field) < 0) {
                order[count++] = field;
            }
        }
        if (count < 3) {
            throw new IllegalArgumentException("Bad pattern: " + pattern);
        }
        return order;
    }

    private static int indexOf(char[] chars, int count, char c) {
        for (int i = 0; i < count; i++) {
            if (chars[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
