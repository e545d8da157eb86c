package com.huawei.hicaas.hicom.api;

/**
 * 注册EmcomManager回调,以及与其交互
 *
 */
public interface EmcomManagerApi {
    /**
     * 通知EmcomManager,改变设备连接状态
     *
     * @param comId     comId
     * @param devType   devType
     * @param eventType eventType
     */
    void notifyDeviceConnectState(String comId, String devType, String eventType);

    /**
     * 注册EmcomManager回调
     *
     * @param packageName packageName
     * @param action      action
     */
    int registerDeviceStateManagerCb(String packageName, String action);

    /**
     * 反注册EmcomManager回调
     *
     * @param packageName packageName
     * @param action      action
     */
    int unRegisterDeviceStateManagerCb(String packageName, String action);
}
