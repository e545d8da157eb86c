/*
 * Exposes int styleable and attribute ids named for contacts data kinds, plus helpers to read
 * them. A TypedArray is first obtained from a Context and AttributeSet for a styleable name.
 * Resource ids, strings and non-resource strings are then read from it by attribute index.
 */
package com.huawei.meetime.vendor.api.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.huawei.meetime.vendor.ApiFactory;

public interface StyleableApi {
    static StyleableApi create() {
        return ApiFactory.create("Vendor", StyleableApi.class);
    }

    int styleableNameContactsdatakind();

    int styleableAttrNameContactsdatakindDetailcolumn();

    int styleableAttrNameContactsdatakindSummarycolumn();

    int styleableAttrNameContactsdatakindMimetype();

    int styleableAttrNameContactsdatakindAllcontactsname();

    TypedArray getTypedArray(Context context, AttributeSet attributeSet, int name);

    int getResourceId(TypedArray a, int index, int defValue);

    String getString(TypedArray a, int index);
    
    String getNonResourceString(TypedArray a, int index);
}
