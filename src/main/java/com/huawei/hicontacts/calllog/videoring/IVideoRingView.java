package com.huawei.hicontacts.calllog.videoring;

import android.view.View;

import java.util.Optional;

/**
 * VideoRingView interface.
 *
 */
public interface IVideoRingView {
    /**
     * 绑定Presenter.
     *
     * @param videoRingPresenter 视频彩铃提示类 presenter
     */
    void bindVideoRingPresenter(IVideoRingPresenter videoRingPresenter);

    /**
     * 获取提示view的布局.
     *
     * @return 视频彩铃提示view
     */
    Optional<View> getVideoRingView();

    /**
     * 是否显示某个view.
     *
     * @return 是否显示提示view的标志位
     */
    boolean isVideoRingViewShow();

    /**
     * showVideoRingView.
     */
    void showVideoRingView();

    /**
     * hideVideoRingView.
     */
    void hideVideoRingView();

    /**
     * initVideoRingView.
     */
    void initRootView();
}
