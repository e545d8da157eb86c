/*
 * Loads a drawable from a resource id through AppCompatResources, returning null with an error log
 * when no context is given.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.huawei.hicallmanager.Log;

/**
 * avatar utils
 */
public class AvatarUtils {
    private static final String TAG = AvatarUtils.class.getSimpleName();

    /**
     * AppCompatResources is used so vector and tinted resources load on older platform versions.
     */
    public static Drawable getDrawableByResId(Context context, int resId) {
        if (context == null) {
            Log.error(TAG, "getDrawableByResId context is null");
            return null;
        }
        return AppCompatResources.getDrawable(context, resId);
    }
}
