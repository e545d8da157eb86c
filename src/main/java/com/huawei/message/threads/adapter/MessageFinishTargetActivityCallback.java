package com.huawei.message.threads.adapter;

/**
 * @description: 关闭Activity的回调
 */
public interface MessageFinishTargetActivityCallback {

    /**
     * 通知关闭指定的Activity
     */
    void noticeFinishActivty();
}
