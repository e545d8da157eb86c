/*
 * Declares the click, long-click and drag handlers for thread and message list items, keyed by
 * adapter position.
 */
package com.huawei.message.threads.adapter;

import android.view.ContextMenu;

import com.huawei.meetime.huawei.hiuikit.SwipeLayout;

/**
 * handle various click and long click events
 *
 */
public interface MessageClickAndLongClickHelper {

    boolean processThreadListOnLongClick(int pos);

    void processMessageListOnDrag(int pos);

    void processMessageListOnLongClick(ContextMenu menu, int pos, SwipeLayout swipeLayout);

    void processMessageListOnClick(int pos);
}
