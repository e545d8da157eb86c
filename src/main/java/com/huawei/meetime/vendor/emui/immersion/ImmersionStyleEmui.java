/*
 * Passes immersion color queries straight to the platform ImmersionStyle helper: the primary color
 * for a context, and a suggested foreground style for a given background color.
 */
package com.huawei.meetime.vendor.emui.immersion;

import android.content.Context;

import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.immersion.ImmersionStyleApi;

/**
 * emui immersion style
 */
@Singleton
@ApiDefine(uri = ImmersionStyleApi.class)
public class ImmersionStyleEmui implements ImmersionStyleApi {

    @Override
    public int getPrimaryColor(Context context) {
        return ImmersionStyle.getPrimaryColor(context);
    }

    @Override
    public int getSuggestionForgroundColorStyle(int colorBackground) {
        return ImmersionStyle.getSuggestionForgroundColorStyle(colorBackground);
    }

}
