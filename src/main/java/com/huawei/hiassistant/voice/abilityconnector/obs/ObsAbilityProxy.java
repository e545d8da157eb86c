/*
 * Exposes file upload to OBS through ObsAbilityInterface. It checks the arguments and packs the
 * url, the file path and the current session and interaction ids into a Bundle. It passes that
 * Bundle, the headers and the callback to one ObsRequestClient that lives as long as the proxy. No
 * initialisation is needed, so initConnector does nothing and isInitEngineFinished always reports
 * ready.
 */
package com.huawei.hiassistant.voice.abilityconnector.obs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ability.ObsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;

/**
 * 获取语音转写SDK对外提供的上传OBS能力的实现
 */
public class ObsAbilityProxy implements ObsAbilityInterface {
    private static final String TAG = "ObsAbilityProxy";

    private ObsRequestClient obsRequestClient = new ObsRequestClient();

    @Override
    public void initConnector() {
    }

    @Override
    public void uploadData2Obs(String uploadUrl, Map<String, String> headers, String filePath, VoicekitCallback callBack) {
        KitLog.info(TAG, "uploadData2Obs");
        // A null callback, an empty url or path, or null or empty headers end the call after
        // logging, and the callback is not invoked in these cases.
        if (callBack == null) {
            KitLog.error(TAG, "uploadData2Obs callBack is Null");
            return;
        }
        if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(filePath) || headers == null || headers.isEmpty()) {
            KitLog.error(TAG, "uploadData2Obs params error");
            return;
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        Bundle bundle = getObsRequestBundle(uploadUrl, filePath);
        obsRequestClient.putFileRequest(context, bundle, headers, callBack);
    }

    @Override
    public void destroy() {
        if (obsRequestClient != null) {
            // Cancels the uploader's current request through the shared client.
            obsRequestClient.cancel();
        }
    }

    private Bundle getObsRequestBundle(String uploadUrl, String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("requestEvent", "uploadData2Obs");
        // Session and interaction ids are read from the current business flow at call time, and
        // requestEvent names the operation.
        bundle.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
        bundle.putString("interactionId", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        bundle.putString("url", uploadUrl);
        bundle.putString("filePath", filePath);
        return bundle;
    }

    @Override
    public boolean isInitEngineFinished() {
        return true;
    }
}
