/*
 * Implements StyleableApi in two parts. Four methods pass typed-array reads straight through to
 * StyleableEx. Five methods return fixed integers, a styleable id and four attribute indexes,
 * without any lookup.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.hihonor.android.util.StyleableEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.StyleableApi;

/**
 * get Typed Array.
 */
@ApiDefine(uri = StyleableApi.class)
@Singleton
public class StyleableHonor implements StyleableApi {
    @Override
    public TypedArray getTypedArray(Context context, AttributeSet attrs, int resId) {
        return StyleableEx.getTypedArray(context, attrs, resId);
    }

    @Override
    public String getString(TypedArray a, int index) {
        return StyleableEx.getString(a, index);
    }

    @Override
    public String getNonResourceString(TypedArray a, int index) {
        return StyleableEx.getNonResourceString(a, index);
    }

    @Override
    public int getResourceId(TypedArray a, int index, int defValue) {
        return StyleableEx.getResourceId(a, index, defValue);
    }

    @Override
    public int styleableNameContactsdatakind() {
        return 0;
    }

    @Override
    public int styleableAttrNameContactsdatakindAllcontactsname() {
        return 3;
    }

    @Override
    public int styleableAttrNameContactsdatakindDetailcolumn() {
        return 2;
    }

    /**
     * The four attribute indexes cover 0 to 3, one each: mimetype 0, summary column 1, detail
     * column 2 and all-contacts name 3.
     */
    @Override
    public int styleableAttrNameContactsdatakindMimetype() {
        return 0;
    }

    @Override
    public int styleableAttrNameContactsdatakindSummarycolumn() {
        return 1;
    }
}
