/*
 * Implements OperationAbilityInterface with no behavior: initConnector, destroy and postMessage
 * only write an error log under TAG, while isInitEngineFinished returns false without logging.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * OperationAbilityProxy symbolic
 *
 */
public class PseudoOperationAbilityProxy implements OperationAbilityInterface {
    private static final String TAG = "PseudoOperationAbilityProxy";

    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    /**
     * The intent is dropped and callBack is never invoked, so a caller waiting on it gets no
     * reply.
     */
    @Override
    public void postMessage(Intent intent, VoicekitCallback callBack) {
        KitLog.error(TAG, "postMessage: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }
}
