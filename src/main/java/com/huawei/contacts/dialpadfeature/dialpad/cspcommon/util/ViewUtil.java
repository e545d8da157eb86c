/*
 * Swaps an ImageView's bitmap icon for a drawable that CustomStateListDrawable builds from that
 * bitmap and the pressed flag. Null arguments, non-image views and non-bitmap drawables leave the
 * view unchanged.
 */
package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The view util class.
 */
public class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Replaces the bitmap icon of an image view with a state list drawable.
     */
    public static void setStateListIcon(Context context, View view, boolean pressed) {
        if (null == view || null == context) {
            return;
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            // Any other drawable type, or an image view with no drawable (null fails instanceof),
            // is left as is.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                imageView.setImageDrawable(
                        CustomStateListDrawable.createStateDrawable(context, bitmapDrawable,
                                pressed));
            }
        }
    }
}
