package com.huawei.hicallmanager.multipartycall.view.enlarge;

import com.huawei.hicallmanager.multipartycall.data.CallParty;

import javax.annotation.Nullable;

/**
 * 视频界面缩小操作的时候，用于通知外界缩小的是哪个界面
 */
public interface MultiPartyEnlargeVideoShrinkListener {

    /**
     * 缩小视频界面的控件监听事件
     *
     * @param callParty 模型类
     */
    void multiPartyShrinkVideo(@Nullable CallParty callParty);
}
