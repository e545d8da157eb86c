/*
 * Forwards left- and right-span requests for a SpannableStringBuilder to the matching static
 * methods of SpannableStringBuilderEx, checking only that the builder is not null; the three int
 * arguments are passed on in the same order.
 */
package com.huawei.meetime.vendor.emui.text;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.huawei.android.text.SpannableStringBuilderEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.text.SpannableStringBuilderApi;

@ApiDefine(uri = SpannableStringBuilderApi.class)
@Singleton
public class SpannableStringBuilderEmui implements SpannableStringBuilderApi {
    private static final String TAG = "SpannableStringBuilder";

    @Override
    public void setSpanLeft(SpannableStringBuilder spannableStringBuilder, int i, int i2, int i3) {
        // A null builder is not forwarded. It is only logged at error level, so the caller gets no
        // exception and no span is set.
        if (spannableStringBuilder != null) {
            SpannableStringBuilderEx.setSpanLeft(spannableStringBuilder, i, i2, i3);
        } else {
            Log.e(TAG, "spannableStringBuilder is null.");
        }
    }

    @Override
    public void setSpanRight(SpannableStringBuilder spannableStringBuilder, int i, int i2, int i3) {
        // This null check works the same way as in setSpanLeft.
        if (spannableStringBuilder != null) {
            SpannableStringBuilderEx.setSpanRight(spannableStringBuilder, i, i2, i3);
        } else {
            Log.e(TAG, "spannableStringBuilder is null.");
        }
    }
}
