/*
 * Forwards immersion color queries to ImmersionStyle: one reads the primary color for a context,
 * and one maps a color to a foreground style value.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.Context;

import com.huawei.android.immersion.ImmersionStyle;

public class ImmersionStyleF {
    private ImmersionStyleF() {

    }

    public static int getPrimaryColor(Context context) {
        return ImmersionStyle.getPrimaryColor(context);
    }

    public static int getSuggestionForgroundColorStyle(int color) {
        return ImmersionStyle.getSuggestionForgroundColorStyle(color);
    }
}
