package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.huawei.meetime.vendor.api.widget.ListViewApi;

import java.util.List;

/**
 * MeeTimeListView
 *
 */
public class MeeTimeListView extends FrameLayout {

    /**
     * Made once per view; all methods forward to it and it is never replaced.
     */
    private final ListViewApi listViewApi;

    /**
     * Constructor MeeTimeListView
     *
     * @param context Context
     */
    public MeeTimeListView(Context context) {
        super(context);
        // The list view the api creates is this frame's only child.
        listViewApi = ListViewApi.create();
        addView(listViewApi.createListView(context));
    }

    /**
     * Constructor MeeTimeListView
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listViewApi = ListViewApi.create();
        addView(listViewApi.createListView(context, attrs));
    }

    /**
     * Constructor MeeTimeListView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public MeeTimeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listViewApi = ListViewApi.create();
        addView(listViewApi.createListView(context, attrs, defStyleAttr));
    }

    /**
     * Constructor MeeTimeListView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     * @param defStyleRes int
     */
    public MeeTimeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        listViewApi = ListViewApi.create();
        // The four-argument form passes defStyleRes on as well, so both style sources reach the
        // inner list.
        addView(listViewApi.createListView(context, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * getDelegateListView
     *
     * @return ListView
     */
    public ListView getDelegateListView() {
        return listViewApi.getListView();
    }

    /**
     * deleteItemsWithAnimator
     *
     * @param ids List
     * @param animatorCallback DeleteAnimatorCallback
     * @return void
     */
    public void deleteItemsWithAnimator(List<Object> ids, final ListViewApi.DeleteAnimatorCallback
                                 animatorCallback) {
        // ids are passed through unchanged; the callback is told when the animation ends, so
        // update adapter data there, not before.
        listViewApi.deleteItemsWithAnimator(ids, animatorCallback);
    }

    /**
     * setScrollTopEnable
     *
     * @param enable boolean
     * @return void
     */
    public void setScrollTopEnable(boolean enable) {
        // Enables or disables scrolling the inner list back to the top; the api decides what sets
        // it off.
        listViewApi.setScrollTopEnable(enable);
    }
}
