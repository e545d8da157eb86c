/*
 * Formats epoch milliseconds with a caller-supplied pattern in the default locale and time zone.
 */
package com.huawei.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MsgTimeUtils {
    private MsgTimeUtils() {
        throw new UnsupportedOperationException("Unsupported Operation, pelase check your Code");
    }

    /**
     * A new SimpleDateFormat per call means no formatter instance is shared across threads; an
     * invalid pattern throws IllegalArgumentException.
     */
    public static String getDateToString(long mill, String dateFormat) {
        Date date = new Date(mill);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return sdf.format(date);
    }
}
