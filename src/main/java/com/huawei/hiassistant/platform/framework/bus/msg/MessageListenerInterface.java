package com.huawei.hiassistant.platform.framework.bus.msg;

/**
 * 消息监听器接口，业务可以实现该接口
 */
public interface MessageListenerInterface {
    /**
     * 消息回调处理
     *
     * @param msgType 消息类型
     */
    void onReceive(int msgType);
}
