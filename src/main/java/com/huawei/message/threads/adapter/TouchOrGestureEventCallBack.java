package com.huawei.message.threads.adapter;

import com.huawei.himsg.model.ThreadItem;
import com.huawei.meetime.huawei.hiuikit.SwipeLayout;

/**
 * ThreadItem触摸时的回调
 */
public interface TouchOrGestureEventCallBack {

    /**
     * 添加置顶会话回调
     * @param position adapter中item的位置
     * @param threadItem 被添加置顶对话对象
     */
    void processStickToTop(int position, ThreadItem threadItem);

    /**
     * 取消置顶会话回调
     * @param position adapter中item的位置
     * @param threadItem 被解除置顶对话对象
     */
    void cancelStickToTop(int position, ThreadItem threadItem);

    /**
     * Thread item touch事件回调，用来关闭其他Item中打开的 swipe layout
     *
     * @param includeCurrentItem 只在Thread Item点击事件中设置为true, 其他情况为false
     */
    void closeAllSwipeLayout(boolean includeCurrentItem);

    /**
     * 设置滑动状态为允许更新会话列表
     */
    void setSwipeStateToAllowUpdateThreadList();

    /**
     * 长按弹出ContextMenu时的回调
     *
     * @param swipeLayout 想要显示ContextMenu的item
     */
    void onOpenContextMenu(SwipeLayout swipeLayout);
}
