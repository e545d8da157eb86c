package com.huawei.hicontacts.calllog.videoring;

/**
 * 供视频彩铃刷新列表页面用的CallBack.
 *
 */
public interface VideoRingViewRefreshCallBack {

    /**
     * 获取当前列表可见的child的个数.
     *
     * @return child个数
     */
    int remindChildViewVisibleCount();

    /**
     * 视频彩铃刷新列表数据.
     */
    void refreshVideoRingView();
}
