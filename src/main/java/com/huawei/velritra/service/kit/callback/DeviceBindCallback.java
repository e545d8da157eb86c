package com.huawei.velritra.service.kit.callback;

/**
 * 扫码绑定回调
 */
public interface DeviceBindCallback {
    /**
     * 扫码绑定成功
     *
     * @param deviceId 设备id
     */
    void onSuccess(String deviceId);

    /**
     * 扫码失败
     *
     * @param errorCode 错误码
     */
    void onFailure(int errorCode);

    /**
     * 扫码绑定过程中状态提示
     *
     * @param status 状态码
     */
    void onStatus(int status);
}
