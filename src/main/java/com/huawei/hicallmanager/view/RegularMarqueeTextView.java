/*
 * A MarqueeTextView whose constructors each apply the regular font family attribute through
 * FontUtils once the parent constructor has finished.
 */
package com.huawei.hicallmanager.view;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;

public class RegularMarqueeTextView extends MarqueeTextView {
    public RegularMarqueeTextView(Context context) {
        super(context);
        // Runs after super(), so the TextView is already set up from its attributes before the
        // font family is applied.
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }

    public RegularMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }

    public RegularMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }
}
