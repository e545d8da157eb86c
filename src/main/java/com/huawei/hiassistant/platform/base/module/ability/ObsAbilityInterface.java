package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

/**
 * 类描述：Obs能力接口
 *
 */

public interface ObsAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * 上传obs
     *
     * @param token    token
     * @param flag     参数表
     * @param data     data
     * @param callback 相应回调
     */
    void uploadData2Obs(String token, Map<String, String> flag, String data, VoicekitCallback callback);

}
