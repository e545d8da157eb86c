package com.huawei.message.threads.adapter;

/**
 * 滑动View飞入或者飞出的监听接口
 *
 */
public interface SwipViewFlingCallback {
    /**
     * 飞入开始执行
     * @param threadId  对应视图中的线程Id
     */
    void processStartOpenFling(long threadId);

    /**
     * 飞入执行完后回调执行
     * @param threadId 回调参数 被点击的会话组Id
     */
    void processFinishOpenFling(long threadId);

    /**
     * 飞出开始执行
     * @param threadId 飞出的会话组Id
     */
    void processStartCloseFling(long threadId);

    /**
     * 飞出执行完后回调执行
     * @param threadId 被执行的会话组Id
     */
    void processFinishCloseFling(long threadId);

    /**
     * 快速滑动关闭动画结束后，恢复UI状态
     */
    void resetSwipeStateToAllowUpdateThreadList();
}
