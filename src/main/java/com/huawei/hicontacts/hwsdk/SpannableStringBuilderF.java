/*
 * Sets a span on a SpannableStringBuilder through SpannableStringBuilderEx. There are two
 * variants, left and right, and both take the same start, end and flag arguments.
 */
package com.huawei.hicontacts.hwsdk;

import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.huawei.android.text.SpannableStringBuilderEx;

public class SpannableStringBuilderF {
    private SpannableStringBuilderF() {
    }

    /**
     * The builder must be non-null; start, end and flags are passed through without any range
     * check here.
     */
    public static void setSpanLeft(@NonNull SpannableStringBuilder builder,
            int spanStart, int spanEnd, int spanFlags) {
        SpannableStringBuilderEx.setSpanLeft(builder, spanStart, spanEnd, spanFlags);
    }

    public static void setSpanRight(@NonNull SpannableStringBuilder builder,
            int spanStart, int spanEnd, int spanFlags) {
        SpannableStringBuilderEx.setSpanRight(builder, spanStart, spanEnd, spanFlags);
    }
}
