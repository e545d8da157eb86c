/*
 * Stand-in for com.huawei.uikit.hwcommon.drawable.HwFocusedOutlineDrawable (maker's UI widget library), which no registry serves:
 * a plain HwOutlineDrawable with the members the app calls.
 */
package com.huawei.uikit.hwcommon.drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class HwFocusedOutlineDrawable extends com.huawei.uikit.hwcommon.drawable.HwOutlineDrawable {
    private final View mFocusView;

    /**
     * An outline shown while a view has focus.
     *
     * @param context Context
     * @param attrs attributes, or null
     * @param focusView the view whose focus shows the outline
     * @param drawView the view it is drawn on
     * @param isAutoStroke whether it strokes itself
     */
    public HwFocusedOutlineDrawable(Context context, AttributeSet attrs, View focusView, View drawView,
        boolean isAutoStroke) {
        mFocusView = focusView;
        setColor(android.graphics.Color.TRANSPARENT);
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        if (mFocusView == null || mFocusView.isFocused()) {
            super.draw(canvas);
        }
    }
}
