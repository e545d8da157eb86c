/*
 * Declares span-setting operations on an Android SpannableStringBuilder. The implementation is
 * resolved through ApiFactory's "Vendor" lookup, so callers code against this interface only.
 */
package com.huawei.meetime.vendor.api.text;

import android.text.SpannableStringBuilder;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Api of SpannableStringBuilder
 */
public interface SpannableStringBuilderApi {
    static SpannableStringBuilderApi create() {
        return ApiFactory.create("Vendor", SpannableStringBuilderApi.class);
    }

    void setSpanLeft(SpannableStringBuilder sp, int what, int start, int end);

    void setSpanRight(SpannableStringBuilder sp, int what, int start, int end);
}
