package com.huawei.hicallmanager.multipartycall.view.enlarge;

import com.huawei.hicallmanager.multipartycall.data.CallParty;

/**
 * 视频界面放大操作的时候，用于通知外界放大的是哪个界面
 */
public interface MultiPartyEnlargeVideoListener {

    /**
     * 放大视频界面的控件监听事件
     *
     * @param callParty 模型类
     */
    void multiPartyEnlargeVideo(CallParty callParty);
}
