package com.huawei.hicontacts.calllog.videoring;

import android.view.View;

import java.util.Optional;

/**
 * IVideoRingPresenter interface.
 *
 */
public interface IVideoRingPresenter {
    /**
     * 是否显示视频彩铃view.
     * @return 显示返回true 不显示返回false
     */
    boolean isVideoRingViewShow();

    /**
     * 判读当前页是否点击过提示按钮.
     * @return 是,返回true 否,返回false
     */
    boolean isClickNoThanks();

    /**
     * 点击去设置.
     */
    void clickGotoSettings();

    /**
     * clickNoThanks.
     */
    void clickNoThanks();

    /**
     * initVideoRingView.
     */
    void intVideoRingView();

    /**
     * 查询通话记录结果.
     * @param callLogCount 通话记录数目
     * @param callId 通话记录的id
     */
    void queryCallLogResult(int callLogCount, long callId);

    /**
     * Activity onDestroy.
     */
    void onDestroy();

    /**
     * 获取当前页面view.
     * @return 当前页面的view
     */
    Optional<View> getVideoRingHeadView();

    /**
     * 注册监听.
     */
    void register();
}
