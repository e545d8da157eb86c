/*
 * Implements UploadWakeupWordsAbilityInterface without uploading: uploadWakeupWords, initConnector
 * and destroy only write an error log under TAG, while isInitEngineFinished returns false without
 * logging.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * PseudoUploadAbilityProxy symbolic
 *
 */
public class PseudoUploadAbilityProxy implements UploadWakeupWordsAbilityInterface {
    private static final String TAG = "PseudoUploadAbilityProxy";

    /**
     * The words and sceneId are dropped and transCallback is never invoked, so no upload result is
     * reported.
     */
    @Override
    public void uploadWakeupWords(String wakeupWords, String sceneId,
                                  VoicekitCallback transCallback) {
        KitLog.error(TAG, "uploadWakeupWords: unexpected method call");
    }

    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }
}
