package com.huawei.hiassistant.platform.base.module.ability;

/**
 * Class descripion : 转发回调适配器
 *
 */
public interface DisCallbackAdapter {
    /**
     * 执行结束操作
     *
     * @param remoteResult 远端返回值
     * @param deltaTime deltaTime
     * @param msg msg
     */
    void onResult(int remoteResult, int deltaTime, String msg);

    /**
     * 执行超时
     */
    void onTimeout();
}
