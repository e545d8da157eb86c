package com.huawei.hiassistant.platform.base.module.ability;

import android.os.RemoteException;

import java.util.Map;

/**
 * 类描述：决策Service能力适配器
 */
public interface DecisionCallbackAdapter {
    /**
     * 执行结束操作
     *
     * @param result 执行结果
     * @throws RemoteException RemoteException
     */
    void onResult(Map result) throws RemoteException;

    /**
     * 执行超时
     */
    void onTimeout();
}
