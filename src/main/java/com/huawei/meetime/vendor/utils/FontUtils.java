/*
 * Applies a font family, read as a string from a theme attribute, to a TextView as a Typeface in a
 * chosen style. The shorter overload uses the normal style, and a missing value is only logged.
 */
package com.huawei.meetime.vendor.utils;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.AttrRes;

/**
 * Text view related tools
 *
 */
public class FontUtils {
    /**
     * Update text font
     *
     */
    public static void setTextViewFontFamily(TextView textview, @AttrRes int resourceId, int style) {

        if (textview == null) {
            return;
        }

        // obtainStyledAttributes takes an array of attribute ids, so index 0 of the result holds
        // this single id's value.
        int[] fontFamilyName = new int[]{resourceId};

        String attrGetFontFamilyNames = textview.getContext().getTheme()
            .obtainStyledAttributes(fontFamilyName).getString(0);

        // A null value means the current theme gives no string for the attribute; the view then
        // keeps its existing typeface.
        if (attrGetFontFamilyNames != null) {
            textview.setTypeface(Typeface.create(attrGetFontFamilyNames, style));
        } else {
            loge("can not get Attr value:" + resourceId);
        }
    }

    /**
     * Update text font
     *
     */
    public static void setTextViewFontFamily(TextView textview, @AttrRes int resourceId) {
        setTextViewFontFamily(textview, resourceId, Typeface.NORMAL);
    }

    private static void loge(String msg) {
        Log.d("Font", msg);
    }

}
