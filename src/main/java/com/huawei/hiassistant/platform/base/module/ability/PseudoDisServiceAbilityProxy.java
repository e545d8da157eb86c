/*
 * Answers every DisServiceAbilityInterface call with a logged error and a fixed failure value,
 * without contacting any device or service. Command and reply sends return ERROR_CODE, the device
 * list queries return an empty string, and the init check returns false, so callers see the
 * ability as never ready.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * DIS 服务降级能力的伪装代理类
 *
 */
public class PseudoDisServiceAbilityProxy implements DisServiceAbilityInterface {
    private static final String TAG = "PseudoDisServiceAbilityProxy";

    /**
     * Returned by both send methods; the callback passed to sendDisCommand is never called, so a
     * caller must check this return value instead of waiting for onResult or onTimeout.
     */
    private static final int ERROR_CODE = -1;

    /**
     * 销毁DIS服务降级能力
     */
    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    /**
     * 获取缓存设备列表
     *
     * @return 返回设备列表
     */
    @Override
    public String getCachedDevicesList() {
        KitLog.error(TAG, "getCachedDevicesList: unexpected method call");
        // An empty string rather than null is returned, both here and for the live device list.
        return "";
    }

    /**
     * 获取可用设备列表
     *
     * @return 返回设备列表
     */
    @Override
    public String getDisDevicesList() {
        KitLog.error(TAG, "getDisDevicesList: unexpected method call");
        return "";
    }

    /**
     * 初始化分布式服务引擎
     */
    @Override
    public void initDisServiceEngine() {
        KitLog.error(TAG, "initDisServiceEngine: unexpected method call");
    }

    /**
     * 方法描述 : isInitEngineFinished
     * 功能描述 : 判断引擎是否创建完成
     */
    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }


    @Override
    public int sendDisCommand(int commandType, String unityKey, DisCallbackAdapter disCallbackAdapter) {
        KitLog.error(TAG, "sendDisCommand: unexpected method call");
        return ERROR_CODE;
    }

    @Override
    public int sendResponse(String replyKey, int replyType, String replyBody) {
        KitLog.error(TAG, "sendResponse: unexpected method call");
        return ERROR_CODE;
    }
}
