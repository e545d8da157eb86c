package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;


/**
 * Marks in a dialpad search row the part that matches the dialled digits: digits of the number,
 * or letters of the name whose keypad digits (2 abc, 3 def ...) match.
 */
public class DialerHighlighter {
    private static final String KEYPAD_LETTERS = "22233344455566677778889999";

    private final int mHighlightColor;

    public DialerHighlighter(Context context) {
        int color = Color.BLUE;
        if (context != null) {
            TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
            try {
                color = array.getColor(0, color);
            } finally {
                array.recycle();
            }
        }
        mHighlightColor = color;
    }

    /**
     * The dialled text reduced to what a search matches: digits, '*', '#', '+' (and blanks when
     * asked to keep them).
     */
    public static String cleanNumberForDialpad(String number, boolean isNeedBlank) {
        return HighlighterUtils.cleanNumber(number, isNeedBlank);
    }

    /**
     * Highlights the search digits in the number view; when the number does not hold them, the
     * letters of the name view whose keypad digits spell them.
     *
     * @param phoneItem  the row's number and name (tag of the number view)
     * @param numberView the view showing the number
     * @param nameView   the view showing the name
     * @param search     the cleaned dialled digits
     */
    public void highlightText(PhoneItem phoneItem, TextView numberView, TextView nameView, String search,
            Context context) {
        if (TextUtils.isEmpty(search)) {
            return;
        }
        if (numberView != null && highlightDigits(numberView, search)) {
            return;
        }
        if (nameView != null) {
            highlightKeypadLetters(nameView, search);
        }
    }

    /** Highlights the search in the view's text, skipping separators; true when found. */
    private boolean highlightDigits(TextView view, String search) {
        CharSequence text = view.getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        int[] positions = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isDigit(ch) || ch == '*' || ch == '#' || ch == '+') {
                positions[digits.length()] = i;
                digits.append(ch);
            }
        }
        int start = digits.indexOf(search);
        if (start < 0) {
            return false;
        }
        setSpan(view, text, positions[start], positions[start + search.length() - 1] + 1);
        return true;
    }

    /** Highlights the name's letters whose keypad digits spell the search. */
    private void highlightKeypadLetters(TextView view, String search) {
        CharSequence text = view.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String lower = text.toString();
        StringBuilder keys = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char ch = Character.toLowerCase(lower.charAt(i));
            keys.append(ch >= 'a' && ch <= 'z' ? KEYPAD_LETTERS.charAt(ch - 'a') : ch);
        }
        int start = keys.indexOf(search);
        if (start >= 0) {
            setSpan(view, text, start, start + search.length());
        }
    }

    private void setSpan(TextView view, CharSequence text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(mHighlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }
}
