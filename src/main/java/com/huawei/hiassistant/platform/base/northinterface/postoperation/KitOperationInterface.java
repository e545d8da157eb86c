/*
 * Declares one call that posts an Intent and reports back through a VoicekitCallback.
 */
package com.huawei.hiassistant.platform.base.northinterface.postoperation;

import android.content.Intent;

public interface KitOperationInterface {
    void postMessage(Intent intent, VoicekitCallback voicekitCallback);
}
