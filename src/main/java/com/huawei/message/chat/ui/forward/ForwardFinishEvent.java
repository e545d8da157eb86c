package com.huawei.message.chat.ui.forward;

/**
 * 转发完成后通过EventBus发送的事件。
 */
public class ForwardFinishEvent {
}
