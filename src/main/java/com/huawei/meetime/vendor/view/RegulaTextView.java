/*
 * A TextView where every constructor runs the matching platform constructor and then sets its
 * typeface from the theme attribute Resource.Attr.TEXT_FONT_FAMILY_REGULAR in normal style. Views
 * made in code and views inflated from XML get one font.
 */
package com.huawei.meetime.vendor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;

/**
 * RegulaTextView
 *
 */
public class RegulaTextView extends TextView {
    public RegulaTextView(Context context) {
        super(context);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }

    public RegulaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font is applied after the XML attributes have been read, so it replaces any typeface
        // set there whenever the theme attribute resolves.
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }

    public RegulaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }

    public RegulaTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }
}
