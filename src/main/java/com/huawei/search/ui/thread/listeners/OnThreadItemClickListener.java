package com.huawei.search.ui.thread.listeners;

import com.huawei.search.data.model.ThreadModel;

/**
 * 搜索会话列表点击事件监听
 */
public interface OnThreadItemClickListener {
    /**
     * 搜索会话列表点击事件
     *
     * @param data the clicked thread.
     */
    void onItemClick(ThreadModel data);
}
