package com.huawei.himsg.device.weldefen;

/**
 * 操作hilink设备的结果回调
 */
public interface WeldeFenOperationCallback {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * onFailure
     */
    void onFailure();
}
