package com.huawei.hicontacts.calllog

import android.widget.AbsListView

/**
 * Scroll callbacks for the call log list.
 */
interface CallLogScrollListener {
    /**
     * Callbacks carry the CallLog suffix so an implementer can also implement
     * AbsListView.OnScrollListener without signature clashes.
     */
    fun onScrollStateChangedCallLog(listView: AbsListView, scrollState: Int)
    fun onScrollCallLog(view: AbsListView, firstVisibleItem: Int,
        visibleItemCount: Int, totalItemCount: Int)
}
