package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the system extension com.hihonor.android.widget.EditText of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class EditText extends android.widget.EditText {
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Colours the text selection handles.
     */
    public void setHandleViewIndicatorColor(int color) {
        tintHandles(this, color);
    }

    static void tintHandles(android.widget.TextView view, int color) {
        android.graphics.drawable.Drawable[] handles = {
            view.getTextSelectHandle(), view.getTextSelectHandleLeft(), view.getTextSelectHandleRight()
        };
        for (android.graphics.drawable.Drawable handle : handles) {
            if (handle != null) {
                handle.setTint(color);
            }
        }
    }
}
