package com.huawei.search.ui.message.listeners;

import com.huawei.search.data.model.MessageModel;

/**
 * Callback for a tapped message search item; the flag tells the receiver whether the item was
 * opened in chat mode.
 */
public interface OnMessageItemClickListener {
    /**
     * 搜索条目点击后回调
     *
     * @param messageBean 搜索条目数据
     * @param isChatPattern 是否为聊天模式
     */
    void onItemClick(MessageModel messageBean, boolean isChatPattern);
}
