package com.huawei.hicallmanager.view.panel.menu.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * User-defined View Pager to display menu options.
 *
 */
public class MenuContentViewPager extends HwViewPager {

    /**
     * Constructor.
     *
     * @param context Context
     */
    public MenuContentViewPager(@NonNull Context context) {
        super(context);
    }

    /**
     * Constructor with attrs. Called by inflater.
     *
     * @param context Context
     * @param attrs attribute of xml
     */
    public MenuContentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Three-argument constructor passing a default style attribute through to HwViewPager; the
     * other constructors delegate to the matching super overloads the same way.
     */
    public MenuContentViewPager(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
