/*
 * Passes the bitmap to MorandiColorUtil.getHslColor and returns its color int; the method is
 * marked as needing API 26.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.RequiresApi;

import com.huawei.hiuikit.utils.MorandiColorUtil;

public class ColorPickerUtil {
    private ColorPickerUtil() {
    }

    @RequiresApi(api = 26)
    public static int getHslColor(Context context, Bitmap bitmap) {
        return MorandiColorUtil.getHslColor(context, bitmap);
    }
}
