package com.huawei.decision;

import android.content.Context;
import android.content.Intent;

import com.huawei.common.service.IDecision;

/**
 * 远程通道抽象类
 *
 */
public abstract class RemoteServiceConnection {
    /**
     * 绑定远程服务
     *
     * @param context context
     * @param listener DecisionServiceSdkListener
     * @param connectListener 绑定远程服务监听
     * @return boolean 远程服务是否成功
     */
    public abstract boolean bind(Context context, DecisionServiceSdkListener listener, OnConnectListener connectListener);

    /**
     * 远程服务发送消息
     *
     * @param intent intent 消息
     * @param callback 事件执行结果回调
     * @return boolean 远程服务是否成功
     */
    public abstract boolean dispatch(Intent intent, DecisionCallback callback);

    /**
     * 获取远程服务对象
     *
     * @return IDecision 远程服务对象
     */
    public abstract IDecision getDecisionApi();

    /**
     * 重新绑定远程服务
     *
     * @param context context
     * @param connectListener 绑定远程服务监听
     * @return boolean 远程服务是否成功
     */
    public abstract boolean reBind(Context context, OnConnectListener connectListener);

    /**
     * 解绑远程服务
     *
     * @param context context
     * @return boolean 远程服务是否成功
     */
    public abstract boolean unbind(Context context);

    /**
     * 连接远程服务回调接口
     */
    public interface OnConnectListener {
        /**
         * 连接远程服务成功
         */
        void onConnect();

        /**
         * 远程服务断开连接
         */
        void onDisconnect();
    }
}
