package com.huawei.base.http;

/**
 * 网络响应数据处理接口
 */
public interface IResponseProcessor<T> {
    /**
     * 请求成功
     *
     * @param requestID  请求ID
     * @param data 响应数据
     */
    void onRequestSuccess(int requestID, T data);

    /**
     * 请求失败
     *
     * @param requestID  请求ID
     * @param errorMsg 错误信息
     */
    void onRequestFailure(int requestID, String errorMsg);
}
