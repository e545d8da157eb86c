/*
 * Action group contract: init takes the executor callback, while stop, clear and shared dialog
 * data are separate calls.
 */
package com.huawei.hiassistant.platform.base.module;

import java.util.Map;

/**
 * ActionGroupInterface
 */
public interface ActionGroupInterface {
    /**
     * Initialize
     */
    void init(IntentionExecutorInterface.CallBack callBack);

    void stop();

    void clear();

    void setSharedDataInDialog(Map<String, Object> sharedData);
}
