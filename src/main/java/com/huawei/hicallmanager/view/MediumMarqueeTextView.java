/*
 * A MarqueeTextView whose constructors each apply the medium font family attribute through
 * FontUtils once the parent constructor has finished.
 */
package com.huawei.hicallmanager.view;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;

public class MediumMarqueeTextView extends MarqueeTextView {
    public MediumMarqueeTextView(Context context) {
        super(context);
        // Runs after super(), so the TextView is already set up from its attributes before the
        // font family is applied.
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
    }

    public MediumMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
    }

    public MediumMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
    }
}
