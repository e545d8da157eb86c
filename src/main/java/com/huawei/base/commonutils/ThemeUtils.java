/*
 * Resolves a theme attribute to the resource it references and, for colors, loads that resource
 * against the same theme; 0 stands for both missing input and an unresolved attribute.
 */
package com.huawei.base.commonutils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeUtils {
    private static final int DEFAULT_VALUE = 0;

    public static int getAttribute(Resources.Theme theme, int resid) {
        TypedValue typedValue = new TypedValue();
        // With a null theme the new TypedValue keeps its resourceId of 0.
        if (theme != null) {
            theme.resolveAttribute(resid, typedValue, true);
        }
        return typedValue.resourceId;
    }

    public static int getColor(Context context, int resid) {
        if (context == null || context.getResources() == null || context.getTheme() == null) {
            return DEFAULT_VALUE;
        }
        int colorResId = getAttribute(context.getTheme(), resid);
        if (colorResId == DEFAULT_VALUE) {
            return DEFAULT_VALUE;
        }
        return context.getResources().getColor(colorResId, context.getTheme());
    }
}
