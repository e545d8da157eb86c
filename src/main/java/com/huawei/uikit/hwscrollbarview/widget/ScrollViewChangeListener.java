/*
 * Handles the API 23 View scroll-change callback for any view type, telling the bound scrollbar to
 * refresh on each scroll without using the passed coordinates.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.View;

class ScrollViewChangeListener implements View.OnScrollChangeListener {
    final HwScrollBindApi23Impl impl;
    final HwScrollbarView scrollbar;

    public ScrollViewChangeListener(HwScrollBindApi23Impl bindApi23, HwScrollbarView newScrollbar) {
        this.impl = bindApi23;
        this.scrollbar = newScrollbar;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scrollbar.onScrollChanged();
    }
}
