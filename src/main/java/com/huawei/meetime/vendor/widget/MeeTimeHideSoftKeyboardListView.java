/*
 * A FrameLayout that, in each of its three constructors, gets a HideSoftKeyboardListViewApi from
 * its create factory. It asks that object for a list view built from the same constructor
 * arguments and adds it as a child. Callers then set adapters, listeners and scrolling on the view
 * returned by getDelegateListView, because this layout forwards nothing else.
 */
package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.huawei.meetime.vendor.api.widget.HideSoftKeyboardListViewApi;

/**
 * MeeTimeHideSoftKeyboardListView
 *
 */
public class MeeTimeHideSoftKeyboardListView extends FrameLayout {

    /**
     * Created in every constructor before the child is added, and kept for the life of the layout.
     */
    private final HideSoftKeyboardListViewApi hideSoftKeyboardListViewApi;

    /**
     * Constructor MeeTimeHideSoftKeyboardListView
     *
     * @param context Context
     */
    public MeeTimeHideSoftKeyboardListView(Context context) {
        super(context);
        hideSoftKeyboardListViewApi = HideSoftKeyboardListViewApi.create();
        addView(hideSoftKeyboardListViewApi.createHideSoftKeyboardListView(context));
    }

    /**
     * Constructor MeeTimeHideSoftKeyboardListView
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeHideSoftKeyboardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideSoftKeyboardListViewApi = HideSoftKeyboardListViewApi.create();
        // The same attrs reach both this frame and the inner list, so one XML element configures
        // both.
        addView(hideSoftKeyboardListViewApi.createHideSoftKeyboardListView(context, attrs));
    }

    /**
     * Constructor MeeTimeHideSoftKeyboardListView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public MeeTimeHideSoftKeyboardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideSoftKeyboardListViewApi = HideSoftKeyboardListViewApi.create();
        // defStyle is passed to the frame and to the inner list alike.
        addView(hideSoftKeyboardListViewApi.createHideSoftKeyboardListView(context, attrs, defStyle));
    }

    /**
     * getDelegateListView
     *
     * @return ListView
     */
    public ListView getDelegateListView() {
        // Returns whatever list the api holds, which callers use in place of this frame for list
        // operations.
        return hideSoftKeyboardListViewApi.getListView();
    }
}
