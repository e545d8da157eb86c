package com.huawei.hiassistant.platform.framework.bus.msg;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * 消息发送接口，实现上层的消息对象处理
 */
public interface MessageSenderInterface {
    /**
     * 发送消息
     *
     * @param srcPlatformModule 目标发送模块
     * @param dstPlatformModule 目标接收模块
     * @param msgType 消息类型
     * @param body 消息体
     * @param <T> 消息体类型
     */
    <T> void sendMsg(PlatformModule srcPlatformModule,
                     PlatformModule dstPlatformModule, int msgType, T body);

    /**
     * 发送消息
     *
     * @param srcPlatformModule 目标发送模块
     * @param dstPlatformModule 目标接收模块
     * @param msgType 消息类型
     */
    void sendMsg(PlatformModule srcPlatformModule,
                 PlatformModule dstPlatformModule, int msgType);

    /**
     * 发送消息
     *
     * @param srcPlatformModule 目标发送模块
     * @param dstPlatformModule 目标接收模块
     * @param msgType 消息类型
     * @param delay 延迟发送时间，单位：毫秒
     */
    void sendMsgDelayed(PlatformModule srcPlatformModule,
                        PlatformModule dstPlatformModule, int msgType, long delay);

    /**
     * 发送消息
     *
     * @param srcPlatformModule 目标发送模块
     * @param dstPlatformModule 目标接收模块
     * @param msgType 消息类型
     * @param delay 延迟发送时间，单位：毫秒
     * @param body 消息体
     * @param <T> 消息体类型
     */
    <T> void sendMsgDelayed(PlatformModule srcPlatformModule,
                            PlatformModule dstPlatformModule, int msgType, long delay, T body);

    /**
     * 发送消息
     *
     * @param assistantMessage 消息
     * @param delay 延迟时间，单位：毫秒
     */
    void sendMsgDelayed(AssistantMessage assistantMessage, long delay);

    /**
     * 删除消息
     *
     * @param srcPlatformModule 目标发送模块
     * @param dstPlatformModule 目标接收模块
     * @param msgType 消息类型
     */
    void removeMsg(PlatformModule srcPlatformModule,
                   PlatformModule dstPlatformModule, int msgType);

    /**
     * 模块注册消息处理器
     *
     * @param platformModule 模块枚举
     * @param messageHandlerInterface 消息处理句柄
     */
    void registerHandler(PlatformModule platformModule,
                         MessageHandlerInterface messageHandlerInterface);

    /**
     * 注册消息监听器
     *
     * @param messageListenerInterface 消息监听器
     */
    void registerListener(MessageListenerInterface messageListenerInterface);

    /**
     * 取消消息监听器
     *
     * @param messageListenerInterface 消息监听器
     */
    void unregisterListener(MessageListenerInterface messageListenerInterface);

    /**
     * 清理模块注册的消息处理器
     *
     * @param platformModule 模块枚举
     */
    void removeMessageHandlerByModule(PlatformModule platformModule);

    /**
     * 获取模块注册的消息处理器
     *
     * @param module 模块枚举
     * @return 消息处理器
     */
    MessageHandlerInterface getMessageHandlerByModule(PlatformModule module);
}
