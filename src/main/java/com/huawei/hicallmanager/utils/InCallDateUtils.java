/*
 * Formats a millisecond duration as localized hours, minutes and seconds through ICU MeasureFormat
 * in wide form for the default locale.
 */
package com.huawei.hicallmanager.utils;

import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

import java.util.ArrayList;
import java.util.Locale;

public class InCallDateUtils {
    private static final int HOUR_TO_SECOND = 3600;
    private static final int MINUTE_TO_SECOND = 60;
    private static final int SECOND_TO_MILLIS = 1000;
    private static final int TIME_ORIGIN = 0;

    private InCallDateUtils() {
    }

    /**
     * Fractional seconds are dropped and zero hours or minutes are left out, but seconds always
     * appear for non-negative input, so 0 gives a zero-seconds string. For example, 3725000 ms is
     * 3725 s, which becomes 1 hour, 2 minutes and 5 seconds. Negative input adds no measure and
     * returns an empty string.
     */
    public static String formatDuration(long durationMillis) {
        int seconds = (int) (durationMillis / 1000);
        int hours = TIME_ORIGIN;
        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        int minutes = TIME_ORIGIN;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        int remainingSeconds = seconds;
        ArrayList measures = new ArrayList();
        if (hours > 0) {
            measures.add(new Measure(Integer.valueOf(hours), MeasureUnit.HOUR));
        }
        if (minutes > 0) {
            measures.add(new Measure(Integer.valueOf(minutes), MeasureUnit.MINUTE));
        }
        if (remainingSeconds >= 0) {
            measures.add(new Measure(Integer.valueOf(remainingSeconds), MeasureUnit.SECOND));
        }
        if (measures.isEmpty()) {
            return "";
        }
        return MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE).formatMeasures((Measure[]) measures.toArray(new Measure[measures.size()]));
    }
}
