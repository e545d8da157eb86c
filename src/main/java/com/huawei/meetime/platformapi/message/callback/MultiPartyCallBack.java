package com.huawei.meetime.platformapi.message.callback;

/**
 * Receives the outcome of GroupDbHelperApi.multiPartyQuery, one method for success and one for
 * failure.
 */
public interface MultiPartyCallBack {
    /**
     * 查询成功
     *
     * @param isAllInMpc 是否全部在多方通话中
     */
    void onQuerySuccess(boolean isAllInMpc);

    /**
     * 查询失败
     *
     * @param code 错误码
     */
    void onQueryFailure(int code);
}
