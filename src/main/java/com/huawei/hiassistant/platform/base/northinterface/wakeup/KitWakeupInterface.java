package com.huawei.hiassistant.platform.base.northinterface.wakeup;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * Interface of Wakeup
 *
 */
public interface KitWakeupInterface {

    /**
     * Inits wakeup engine
     *
     * @param param param
     * @param wakeupKitListener wakeup listener
     */
    void initWakeupEngine(Intent param, BaseWakeupListener wakeupKitListener);

    /**
     * Updates wakeup words
     *
     * @param wakeupWord wakeup word
     * @param param param
     */
    @Deprecated
    void uploadWakeupWords(String wakeupWord, String param);

    /**
     * update different wakeup word
     *
     * @param wakeupWord wakeup word
     * @param param param
     * @param callback callback
     */
    void uploadWakeupWords(String wakeupWord, String param, VoicekitCallback callback);

    /**
     * Recycles wakeup engine
     */
    void recycleWakeupEngine();
}
