package com.huawei.hicontacts.meetime.synchronize.listener;

/**
 * 联系人请求回调接口
 **/
public interface ContactRequestInterface {

    /**
     * 请求成功
     *
     * @param reqName 请求名称
     * @param result  结果数据
     */
    void querySuccess(String reqName, String result);

    /**
     * 请求失败
     *
     * @param reqName 请求名称
     * @param result  结果数据
     */
    void queryFail(String reqName, String result);
}
