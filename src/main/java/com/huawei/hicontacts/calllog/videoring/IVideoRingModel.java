package com.huawei.hicontacts.calllog.videoring;

/**
 * VideoRingModel interface.
 *
 */
public interface IVideoRingModel {
    /**
     * 绑定提示view的presenter.
     * @param videoRingPresenter 视频提示彩铃view的prensenter
     */
    void bindVideoRingPresenter(IVideoRingPresenter videoRingPresenter);

    /**
     * 查询近一日通话记录.
     */
    void queryOneDayCallLog();
}
