/*
 * Stand-in for com.huawei.uikit.hwsearchview.widget.HwSearchView (maker's UI widget library), which no registry serves:
 * a plain SearchView with the members the app calls.
 */
package com.huawei.uikit.hwsearchview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class HwSearchView extends android.widget.SearchView {
    public HwSearchView(Context context) {
        super(context);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Colours the text cursor of the search field.
     *
     * @param color the colour
     */
    public void setTextCursorColor(int color) {
        int id = getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        android.view.View field = id != 0 ? findViewById(id) : null;
        if (field instanceof EditText && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize((int) getResources().getDisplayMetrics().density * 2, 0);
            ((EditText) field).setTextCursorDrawable(cursor);
        }
    }
}
