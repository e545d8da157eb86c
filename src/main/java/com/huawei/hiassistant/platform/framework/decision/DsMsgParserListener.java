package com.huawei.hiassistant.platform.framework.decision;

import java.util.Optional;

/**
 * listener for parser callback
 *
 */
public interface DsMsgParserListener {
    /**
     * when receive message
     *
     * @param payload msg
     */
    void onEvent(Optional<?> payload);
}
