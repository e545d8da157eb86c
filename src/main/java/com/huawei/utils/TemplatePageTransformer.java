/*
 * Page transform for a ViewPager that animates each page's scale on both axes to SCALE_FACTOR,
 * whatever the scroll position. The first ViewPager parent seen is cached in viewPager, and the
 * constructor ignores its context.
 */
package com.huawei.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager滚动模板缩放类
 */
public class TemplatePageTransformer implements ViewPager.PageTransformer {
    private static final float SCALE_FACTOR = 1.0f;
    private ViewPager viewPager;

    public TemplatePageTransformer(Context context) { }

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Avoids null pointer exceptions
        if (view == null) {
            return;
        }
        if (viewPager == null && view.getParent() instanceof ViewPager) {
            viewPager = (ViewPager) view.getParent();
        }
        view.animate()
            .scaleX(SCALE_FACTOR)
            .scaleY(SCALE_FACTOR);
    }
}
