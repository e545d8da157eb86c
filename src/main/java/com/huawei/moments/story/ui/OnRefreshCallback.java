package com.huawei.moments.story.ui;

/**
 * 刷新回调
 */
public interface OnRefreshCallback {
    /**
     * 刷新开始
     */
    void onRefreshStart();

    /**
     * 刷新完成
     */
    void onRefreshComplete();
}
