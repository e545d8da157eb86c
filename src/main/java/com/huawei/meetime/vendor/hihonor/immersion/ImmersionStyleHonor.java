/*
 * Adapts the vendor SDK's ImmersionStyle to ImmersionStyleApi by forwarding each call unchanged:
 * getPrimaryColor reads a color from the context, and getSuggestionForgroundColorStyle maps such a
 * color to a style value, with no checks added here.
 */
package com.huawei.meetime.vendor.hihonor.immersion;

import android.content.Context;

import com.hihonor.android.immersion.ImmersionStyle;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.immersion.ImmersionStyleApi;

@Singleton
@ApiDefine(uri = ImmersionStyleApi.class)
public class ImmersionStyleHonor implements ImmersionStyleApi {
    @Override
    public int getPrimaryColor(Context context) {
        return ImmersionStyle.getPrimaryColor(context);
    }

    @Override
    public int getSuggestionForgroundColorStyle(int primaryColor) {
        return ImmersionStyle.getSuggestionForgroundColorStyle(primaryColor);
    }
}
