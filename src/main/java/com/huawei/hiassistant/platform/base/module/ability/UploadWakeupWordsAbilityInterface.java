package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * 类描述：上传唤醒词服务能力接口
 *
 */
public interface UploadWakeupWordsAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * 上传唤醒词
     *
     * @param wakeupWords wake word
     * @param deviceId deviceId
     * @param callback 结果回调
     */
    void uploadWakeupWords(String wakeupWords, String deviceId, VoicekitCallback callback);
}
