package com.huawei.velritra.service.kit.callback;

/**
 * 授权接口回调类
 */
public interface RequestCallback {
    /**
     * 授权失败
     *
     * @param errorCode 错误码
     * @param desc 信息
     */
    void onFailure(int errorCode, String desc);

    /**
     * 授权成功
     */
    void onSuccess();
}
