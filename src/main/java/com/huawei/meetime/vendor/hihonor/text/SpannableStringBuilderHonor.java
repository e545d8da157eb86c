/*
 * Implements SpannableStringBuilderApi by passing span placement requests to the static
 * SpannableStringBuilderEx helpers. Both methods follow one pattern: delegate when a builder is
 * given, otherwise log an error and return.
 */
package com.huawei.meetime.vendor.hihonor.text;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.hihonor.android.text.SpannableStringBuilderEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.text.SpannableStringBuilderApi;

@ApiDefine(uri = SpannableStringBuilderApi.class)
@Singleton
public class SpannableStringBuilderHonor implements SpannableStringBuilderApi {

    private static final String TAG = "SpannableStringBuilderHonor";

    @Override
    public void setSpanLeft(SpannableStringBuilder spannableStringBuilder, int start, int end, int what) {
        // A null builder is never passed on, so the call becomes a logged no-op with no exception
        // and no span set.
        if (spannableStringBuilder != null) {
            SpannableStringBuilderEx.setSpanLeft(spannableStringBuilder, start, end, what);
        } else {
            Log.e(TAG,"spannableStringBuilder is null.");
        }
    }

    @Override
    public void setSpanRight(SpannableStringBuilder spannableStringBuilder, int start, int end, int what) {
        if (spannableStringBuilder != null) {
            SpannableStringBuilderEx.setSpanRight(spannableStringBuilder, start, end, what);
        } else {
            Log.e(TAG,"spannableStringBuilder is null.");
        }
    }
}
