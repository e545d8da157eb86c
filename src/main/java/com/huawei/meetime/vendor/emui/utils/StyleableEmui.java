/*
 * Supplies fixed styleable indices for a contacts data-kind attribute set, and forwards TypedArray
 * creation and reads to StyleableEx unchanged.
 */
package com.huawei.meetime.vendor.emui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.huawei.android.internal.util.StyleableEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.StyleableApi;

@ApiDefine(uri = StyleableApi.class)
@Singleton
public class StyleableEmui implements StyleableApi {
    /**
     * The styleable name and its mimetype attribute both return 0, so these two values are not
     * distinct from each other.
     */
    @Override
    public int styleableNameContactsdatakind() {
        return 0;
    }

    @Override
    public int styleableAttrNameContactsdatakindMimetype() {
        return 0;
    }

    /**
     * Attribute indices are consecutive: mimetype 0, summary column 1, detail column 2,
     * all-contacts name 3.
     */
    @Override
    public int styleableAttrNameContactsdatakindSummarycolumn() {
        return 1;
    }

    @Override
    public int styleableAttrNameContactsdatakindDetailcolumn() {
        return 2;
    }

    @Override
    public int styleableAttrNameContactsdatakindAllcontactsname() {
        return 3;
    }

    /**
     * The three readers pass the array, the index and any default to StyleableEx as given, with no
     * range check on the index.
     */
    @Override
    public int getResourceId(TypedArray typedArray, int index, int defValue) {
        return StyleableEx.getResourceId(typedArray, index, defValue);
    }

    @Override
    public String getString(TypedArray typedArray, int index) {
        return StyleableEx.getString(typedArray, index);
    }

    @Override
    public String getNonResourceString(TypedArray typedArray, int index) {
        return StyleableEx.getNonResourceString(typedArray, index);
    }

    /**
     * The contactsdatakind argument goes to StyleableEx as received; nothing here ties it to the
     * constants above.
     */
    @Override
    public TypedArray getTypedArray(Context context, AttributeSet set, int contactsdatakind) {
        return StyleableEx.getTypedArray(context, set, contactsdatakind);
    }
}
