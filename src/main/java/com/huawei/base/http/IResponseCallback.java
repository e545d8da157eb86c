package com.huawei.base.http;

/**
 * 网络响应结果内部转发回调
 */
public interface IResponseCallback {
    /**
     * 响应成功
     *
     * @param requestID  请求ID
     * @param data 响应数据
     */
    void onRequestSuccess(int requestID, Object data);

    /**
     * 响应失败
     *
     * @param requestID  请求ID
     * @param data 错误信息
     */
    void onRequestFailure(int requestID, Object data);
}
