/*
 * Stands in for modules that have no registered handler. Every method except destroy only logs an
 * error, so messages sent, delayed or removed through it are simply dropped. destroy does nothing.
 */
package com.huawei.hiassistant.platform.framework.msg;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;

/**
 * 内部使用的默认的MessageHandlerInterface实现，用于尚未注册MessageHandlerInterface的模块
 */
public class PseudoMessageHandler implements MessageHandlerInterface {
    @Override
    public void init() {
        // getMessageHandlerByModule calls init on each fallback it creates, so this error is
        // logged once per lookup of an unregistered module.
        KitLog.error("PseudoMessageHandler", "init: unexpected method call");
    }

    @Override
    public void removeMsg(int messageType) {
        KitLog.error("PseudoMessageHandler", "removeMsg: unexpected method call");
    }

    @Override
    public void sendMsg(AssistantMessage<?> assistantMessage) {
        KitLog.error("PseudoMessageHandler", "sendMsg messageType: unexpected method call");
    }

    @Override
    public void sendMsgDelayed(AssistantMessage<?> assistantMessage, long delayMillis) {
        KitLog.error("PseudoMessageHandler", "sendMsgDelayed assistantMessage"
                + " delayMillis: unexpected method call");
    }

    /**
     * Empty, because this handler owns no thread or message queue to release.
     */
    @Override
    public void destroy() { }
}
