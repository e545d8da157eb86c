/*
 * Defines the view side of the dialpad smart-search list, bound to an ISmartSearchPresenter
 * through BaseView. It accepts a DialPadListAdapter, exposes the ListView, its container and its
 * scrollbar, and takes layout offsets, footer changes, pause and resume, and context-menu events.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.contacts.dialpadfeature.dialpad.base.BaseView;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.DialPadListAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * A Interface used to request or set dialPad view.
 */
public interface ISmartSearchView extends BaseView<ISmartSearchPresenter> {

    void setAdapter(DialPadListAdapter adapter);

    void resetSmartSearchViewLayoutParams(int top);

    void resetSmartSearchViewContainerLayoutParams(boolean changed, boolean isFullScreen);

    void setEmptyView(View emptyView);

    void setMarginTop(int top);

    View getListContainer();

    int getFirstVisiblePosition();

    void setSelection(int position);

    HwScrollbarView getScrollbarView();

    void removeFooterView();

    void addFooterView(Context context);

    void setVisibility(int visibility);

    void onPause(boolean isRemoveAllCalls);

    void onResume(boolean isRemoveAllCalls);

    /**
     * Wires the list's scroll, touch and context-menu-creation listeners, taken in that parameter
     * order.
     */
    void initListView(Context context, AbsListView.OnScrollListener listener,
            View.OnTouchListener listener1, View.OnCreateContextMenuListener listener2);

    ListView getList();

    void onCreateContextMenu(ContextMenu menu,
            AdapterView.AdapterContextMenuInfo adapterContextMenuInfo);

}
