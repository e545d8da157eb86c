package com.huawei.message.threads.adapter;

import java.util.LinkedHashMap;

/**
 * 消息回复页的会话左滑操作按钮点击功能回调
 *
 */
public interface SwipeOptionsActionCallback {
    /**
     * 左滑操作标记点击事件回调
     *
     * @param threadId  被标记会话Id
     * @param operation 需要的操作，标记已经读、编辑等
     */
    void processSwipedMsgOptionsOnClick(int threadId, RecyclerViewViewHolder.SwipeAction operation);

    /**
     * 标记所有的侧滑条目处于Closed状态
     *
     * @param isMarkAllItemsClosed 是否所有的Thread都处于关闭状态
     */
    void markAllThreadItemAsSwiped(boolean isMarkAllItemsClosed);

    /**
     * 标记含有指定thread id的item状态为左滑
     *
     * @param targetItemId target thread id
     * @param isClosed     thread item is open or closed
     */
    void markThreadItemAsSwiped(int targetItemId, boolean isClosed);

    /**
     * 关闭左滑的视图
     *
     * @param animate 是否伴随动画
     */
    void closeAnyOpenedSwipeLayout(boolean animate);

    /**
     * 消息左滑的埋点
     *
     * @param dateMap   要保存的基础数据
     * @param position  数据的位置
     */
    void putSendHaInfoOnMessageLeftSwipe(LinkedHashMap<String, String> dateMap, int position);

    /**
     * 左滑之后恢复置顶/取消置顶按钮到原始状态
     *
     * @param position position
     */
    void refreshViewHold(int position);
}
