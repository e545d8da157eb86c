package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;

/**
 * Callback from the decision engine about one recognizer's lifecycle; abilityType is 1 for local
 * and 2 for cloud.
 */
public interface DecisionListenerInterface {
    /**
     * when a recognizer has initialized
     * @param abilityType ability type
     */
    void onInit(int abilityType);

    /**
     * when a recognizer reports an error
     * @param abilityType ability type
     * @param errorInfo error info
     */
    void onError(int abilityType, ErrorInfo errorInfo);
}
