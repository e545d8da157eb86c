package com.hihonor.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/*
 * Stand-in for the system extension com.hihonor.android.util.StyleableEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class StyleableEx {
    private StyleableEx() {
    }

    public static int getResourceId(TypedArray typedArray, int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public static String getString(TypedArray typedArray, int index) {
        return typedArray.getString(index);
    }

    public static String getNonResourceString(TypedArray typedArray, int index) {
        return typedArray.getNonResourceString(index);
    }

    /**
     * The attributes of the system's styleable set with the given id.
     */
    public static TypedArray getTypedArray(Context context, AttributeSet set, int styleableId) {
        return context.obtainStyledAttributes(set, new int[] {styleableId});
    }
}
