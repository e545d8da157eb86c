package com.huawei.preview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The black backdrop behind the preview pager. It fades as a page is dragged away, so the screen
 * below shows through.
 */
public class PhotoPagerOverScrollView extends FrameLayout implements DragViewPager.OnAlphaChangeListener {
    private static final int OPAQUE = 255;

    public PhotoPagerOverScrollView(Context context) {
        super(context);
    }

    public PhotoPagerOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPagerOverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAlphaChange(int alpha) {
        setBackgroundColor(Color.argb(Math.max(0, Math.min(OPAQUE, alpha)), 0, 0, 0));
    }
}
