/*
 * A single-method callback that receives a VoicekitCallbackInfo; because it has one abstract
 * method, a lambda can supply it.
 */
package com.huawei.hiassistant.platform.base.northinterface.postoperation;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;

public interface VoicekitCallback {
    void onCallback(VoicekitCallbackInfo voicekitCallbackInfo);
}
