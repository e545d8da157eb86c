/*
 * An EditText where every constructor runs the matching platform constructor and then sets its
 * typeface from the theme attribute Resource.Attr.TEXT_FONT_FAMILY_REGULAR in normal style. This
 * gives the same font whether the view is made in code or inflated.
 */
package com.huawei.meetime.vendor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;

/**
 * RegulaEditText
 *
 */
public class RegulaEditText extends EditText {
    public RegulaEditText(Context context) {
        super(context);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }

    public RegulaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font is applied after the XML attributes have been read, so it replaces any typeface
        // set there whenever the theme attribute resolves.
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }

    public RegulaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }

    public RegulaEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FontUtils.setTextViewFontFamily(this, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
    }
}
