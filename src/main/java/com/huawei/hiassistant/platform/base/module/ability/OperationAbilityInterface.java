package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * 类描述：运营服务能力接口
 *
 */
public interface OperationAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * 运营服务能力发送消息
     *
     * @param bundle   bundle
     * @param callback 请求回调
     */
    void postMessage(Intent bundle, VoicekitCallback callback);
}
