/*
 * Shows the calendar's instant as text, formatted for the context's locale and user settings.
 * MODE_DATE uses the medium date format and MODE_TIME the time format. Each setter stores its
 * value and rewrites the text at once; the constructors set no text.
 */
package huawei.android.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;
import java.util.Calendar;

/**
 * Shows the date or time of a calendar, as a time axis entry.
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
        // A null calendar keeps the current one, yet the text is still rewritten.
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
        // Any mode other than MODE_TIME, including unknown values, falls back to the date format.
        java.text.DateFormat format = mode == MODE_TIME ? DateFormat.getTimeFormat(context)
            : DateFormat.getMediumDateFormat(context);
        setText(format.format(calendar.getTime()));
    }
}
