/*
 * Declares one callback that receives an AbsListView and its new scroll state.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.widget.AbsListView;

public interface SmartSearchScrollListener {
    void onScrollStateChangedSearchView(AbsListView view, int scrollState);
}
