/*
 * Extends the platform NumberPicker with a two-digit formatter that every caller shares, plus its
 * own one-method Formatter interface. setFormatter keeps the given formatter in a field of this
 * class. The constructors only pass their arguments to the base picker.
 */
package com.huawei.hicontacts.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import huawei.android.widget.NumberPicker;

import java.util.Locale;

public class AdvancedNumberPicker extends NumberPicker {
    /**
     * Pads a value to at least two digits, so 7 gives "07" and 123 stays "123". Locale.US keeps
     * the digits ASCII whatever the device locale is.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        private static final String MATCH_CHAR = "%02d";
        private final StringBuilder mbuilder = new StringBuilder();
        private final java.util.Formatter mFormatter = new java.util.Formatter(mbuilder, Locale.US);
        private final Object[] mObjects = new Object[1];

        @Override
        public String format(int value) {
            mObjects[0] = value;
            // The builder backs mFormatter and is reused on every call, so it is cleared first;
            // otherwise the new text would be appended after the previous result.
            mbuilder.delete(0, mbuilder.length());
            mFormatter.format(MATCH_CHAR, mObjects);
            return mFormatter.toString();
        }
    };

    private Formatter mFormatter;

    public AdvancedNumberPicker(@NonNull Context context) {
        super(context);
    }

    public AdvancedNumberPicker(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedNumberPicker(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFormatter(Formatter formatter) {
        // Passing the reference already held does nothing.
        if (formatter == mFormatter) {
            return;
        }
        mFormatter = formatter;
    }

    public interface Formatter {
        String format(int value);
    }
}
