/*
 * Declares a single upload that takes a key, string parameters and string data, reporting the
 * outcome through a VoicekitCallback.
 */
package com.huawei.hiassistant.platform.base.northinterface.obs;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

public interface KitObsInterface {
    void uploadData2Obs(String key, Map<String, String> params, String data, VoicekitCallback voicekitCallback);
}
