package com.huawei.hiassistant.platform.base.northinterface.service;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * 提供给外部走决策接口
 *
 */
public interface DecisionServiceInterface {

    /**
     * 走外部走决策流程
     *
     * @param intent intent
     * @param voicekitCallback 决策回调
     */
    void dispatchDsMessage(Intent intent, VoicekitCallback voicekitCallback);
}
