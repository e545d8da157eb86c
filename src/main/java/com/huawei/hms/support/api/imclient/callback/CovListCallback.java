package com.huawei.hms.support.api.imclient.callback;

import com.huawei.hms.support.api.imclient.module.response.CovListResp;

/**
 * 会话列表回调接口
 */
public interface CovListCallback {
    // 回调
    void onReceiveCovList(CovListResp res);
    // 回调结束
    void onFinished();
}
