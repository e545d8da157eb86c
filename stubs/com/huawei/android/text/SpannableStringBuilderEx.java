package com.huawei.android.text;

import android.text.Layout;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;

/*
 * Stand-in for the system extension com.huawei.android.text.SpannableStringBuilderEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class SpannableStringBuilderEx {
    protected SpannableStringBuilderEx() {
    }

    /**
     * Aligns the paragraph from start to end to the left (normal) side.
     */
    public static void setSpanLeft(SpannableStringBuilder builder, int start, int end, int flags) {
        builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), start, end, fix(flags));
    }

    public static void setSpanRight(SpannableStringBuilder builder, int start, int end, int flags) {
        builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), start, end, fix(flags));
    }

    private static int fix(int flags) {
        return flags == 0 ? Spanned.SPAN_EXCLUSIVE_EXCLUSIVE : flags;
    }
}
