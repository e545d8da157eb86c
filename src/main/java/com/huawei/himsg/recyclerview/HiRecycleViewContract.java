/*
 * Collects five single-method listener interfaces for a list view: pull refresh, load more, item
 * click and item long click (each given the view and its position), and a reload request after a
 * network error. HiRecyclerView calls the refresh and load-more listeners.
 */
package com.huawei.himsg.recyclerview;

import android.view.View;

/**
 * HiRecycleViewContract
 */

public interface HiRecycleViewContract {
    /**
     * OnRefreshListener
     */
    interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * OnLoadMoreListener
     */
    interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * OnItemClickListener
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * OnItemLongClickListener
     */
    interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * OnNetWorkErrorListener
     */
    interface OnNetWorkErrorListener {
        void reload();
    }
}
