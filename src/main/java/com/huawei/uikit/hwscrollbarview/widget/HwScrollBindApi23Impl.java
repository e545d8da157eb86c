/*
 * Binds a scrollbar to a RecyclerView, AbsListView or ScrollView through the View scroll-change
 * listener that API 23 provides on every view. Each bind method delegates to attachScrollListener,
 * which first registers the view with the scrollbar and then installs a ScrollViewChangeListener.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrollbar binder implements of API 23 or above.
 */
public class HwScrollBindApi23Impl extends HwScrollBindBaseImpl {
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void attachScrollListener(View view, HwScrollbarView scrollbar, boolean needAutoHide) {
        // A null view or scrollbar makes the bind a no-op.
        if (view != null && scrollbar != null) {
            scrollbar.setScrollableView(view, needAutoHide);
            // A view holds a single scroll-change listener, so a later call replaces this one.
            view.setOnScrollChangeListener(new ScrollViewChangeListener(this, scrollbar));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView, boolean needAutoHide) {
        attachScrollListener(recyclerView, scrollbarView, needAutoHide);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void bindListView(AbsListView absListView, HwScrollbarView scrollbarView, boolean needAutoHide) {
        attachScrollListener(absListView, scrollbarView, needAutoHide);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView, boolean needAutoHide) {
        attachScrollListener(scrollView, scrollbarView, needAutoHide);
    }
}
