/*
 * A TextView where every constructor runs the matching platform constructor and then sets its
 * typeface from the theme attribute Resource.Attr.TEXT_FONT_FAMILY_MEDIUM in normal style. Views
 * made in code and views inflated from XML therefore get the same font.
 */
package com.huawei.meetime.vendor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;

/**
 * MediumTextView
 *
 */
public class MediumTextView extends TextView {
    public MediumTextView(Context context) {
        super(context);
        // If the theme lacks the attribute, only a debug log is written and the default typeface
        // stays.
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
    }
}
