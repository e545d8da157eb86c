/*
 * Stand-in for com.huawei.uikit.hwsearchview.widget.HwSearchView (maker's UI widget library), which no registry serves:
 * a plain SearchView with the members the app calls. Its search field answers to the widget's own id, search_src_text,
 * under which the app looks it up.
 */
package com.huawei.uikit.hwsearchview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class HwSearchView extends android.widget.SearchView {
    private View searchField;

    public HwSearchView(Context context) {
        super(context);
        initSearchField();
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSearchField();
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSearchField();
    }

    private void initSearchField() {
        int id = getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchField = id != 0 ? findViewById(id) : null;
        int widgetId = getContext().getResources().getIdentifier("search_src_text", "id", getContext().getPackageName());
        if (searchField != null && widgetId != 0) {
            searchField.setId(widgetId);
        }
    }
    /**
     * The widget keeps its bar's height below the padding that the app gives it (the status bar's
     * height, for a search at the screen's top); the plain view fits the padding into that height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int id = getResources().getIdentifier("search_view_preferred_height", "dimen", "android");
        if (mode != MeasureSpec.EXACTLY && id != 0 && getPaddingTop() + getPaddingBottom() > 0) {
            int height = getResources().getDimensionPixelSize(id) + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Colours the text cursor of the search field.
     *
     * @param color the colour
     */
    public void setTextCursorColor(int color) {
        if (searchField instanceof EditText && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize((int) getResources().getDisplayMetrics().density * 2, 0);
            ((EditText) searchField).setTextCursorDrawable(cursor);
        }
    }
}
