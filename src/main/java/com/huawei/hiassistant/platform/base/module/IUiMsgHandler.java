package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * handling UI message
 */
public interface IUiMsgHandler {
    /**
     * handle UI message
     */
    void handleUiMessage(AssistantMessage<?> message);
}
