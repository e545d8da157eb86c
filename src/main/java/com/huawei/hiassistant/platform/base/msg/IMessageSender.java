package com.huawei.hiassistant.platform.base.msg;

import com.huawei.hiassistant.platform.base.module.PlatformModule;

/**
 * 已废弃的消息发送接口,不要再使用IMessageSender接口进行消息发送.
 */
@Deprecated
public interface IMessageSender {
    /**
     * Sends a message with no body.
     */
    void sendMsg(PlatformModule sender, PlatformModule receiver, int msgId);

    /**
     * 向指定模块发送消息
     *
     * @param sender   发送者模块
     * @param receiver 接收者模块
     * @param msgId    消息id
     * @param body     消息主体
     * @param <T>      消息主体类型
     */
    <T> void sendMsg(PlatformModule sender, PlatformModule receiver, int msgId, T body);

    /**
     * delayMills is the delay in milliseconds before delivery.
     */
    void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int msgId,
                        long delayMills);

    /**
     * 向指定模块发送消息
     *
     * @param message 消息
     * @param delayMills 延迟发送时间
     */
    void sendMsgDelayed(AssistantMessage message, long delayMills);

    /**
     * Removes pending messages matching sender, receiver and id.
     */
    void removeMsg(PlatformModule sender, PlatformModule receiver, int msgId);
}
