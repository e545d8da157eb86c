package com.huawei.hiassistant.platform.framework.bus.msg;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * 消息分发器，实现底层msg消息处理
 */
public interface MessageHandlerInterface {
    /**
     * 模块消息初始化
     */
    void init();

    /**
     * 模块消息销毁
     */
    void destroy();

    /**
     * 发送消息
     *
     * @param msg 消息体
     */
    void sendMsg(AssistantMessage<?> msg);

    /**
     * 延迟发送消息
     *
     * @param msg 消息体
     * @param delay 延迟时间，单位：毫秒
     */
    void sendMsgDelayed(AssistantMessage<?> msg, long delay);

    /**
     * 移除消息
     *
     * @param msgId 消息ID
     */
    void removeMsg(int msgId);
}
