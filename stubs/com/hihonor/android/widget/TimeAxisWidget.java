package com.hihonor.android.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;
import java.util.Calendar;

/*
 * Stand-in for the system extension com.hihonor.android.widget.TimeAxisWidget of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class TimeAxisWidget extends TextView {
    /** Shows the date. */
    public static final int MODE_DATE = 1;

    /** Shows the time. */
    public static final int MODE_TIME = 2;

    private Calendar calendar = Calendar.getInstance();

    private int mode = MODE_DATE;

    public TimeAxisWidget(Context context) {
        super(context);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendar(Calendar calendar) {
        if (calendar != null) {
            this.calendar = calendar;
        }
        refresh();
    }

    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    private void refresh() {
        Context context = getContext();
        java.text.DateFormat format = mode == MODE_TIME ? DateFormat.getTimeFormat(context)
            : DateFormat.getMediumDateFormat(context);
        setText(format.format(calendar.getTime()));
    }
}
