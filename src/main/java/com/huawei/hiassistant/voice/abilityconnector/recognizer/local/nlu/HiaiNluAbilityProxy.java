/*
 * Adapts the NLU ability interface onto an NluPluginService created in the constructor.
 * initNluEngine only starts a connection; when the connection succeeds, the assistant engine is
 * initialized on the NLU init thread, and that sets the volatile initialized flag read by
 * isInitEngineFinished. Analysis requests go to the service, and analyzeAssistant passes the
 * constructor's callback along. destroy tears the service down and clears the flag. Each method
 * that uses the service first checks it for null and returns quietly with an empty or no result.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.nlu.service.NluPluginService;
import com.huawei.hiai.pdk.interfaces.nlu.INLUPluginCallback;
import com.huawei.hiassistant.platform.base.hiaiplugin.nlu.HiaiNluAbilityInterface;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;
import java.util.function.Consumer;

public class HiaiNluAbilityProxy implements HiaiNluAbilityInterface {
    private static final String TAG = "HiaiNluAbilityProxy";

    private INLUPluginCallback callback;

    private NluPluginService pluginService;

    /**
     * Written on the NLU init thread after a connect and by destroy on the caller's thread;
     * volatile so a reader on another thread sees the latest value.
     */
    private volatile boolean initialized = false;

    public HiaiNluAbilityProxy(INLUPluginCallback callback) {
        this.callback = callback;
        // Created once here and may be null; each public method that touches it checks for that
        // first.
        pluginService = NluPluginService.createNLuService(IAssistantConfig.getInstance().getAppContext());
    }

    @Override
    public void initNluEngine() {
        KitLog.info(TAG, "initNluEngine");
        if (pluginService == null) {
            KitLog.error(TAG, "initNluEngine error, nluPluginService is null");
            return;
        }
        // Initialization finishes asynchronously through onConnectFinished, so initialized stays
        // false until the connect result and the engine init have both completed.
        Consumer<Boolean> consumer = this::onConnectFinished;
        pluginService.connectService(consumer);
    }

    @Override
    public void analyzeAssistant(String param) {
        KitLog.info(TAG, "analyzeAssistant start");
        if (pluginService == null) {
            KitLog.error(TAG, "nluPluginService is null");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            KitLog.info(TAG, "analyzeAssistant param is empty");
        } else {
            KitLog.info(TAG, "analyzeAssistant param.length" + param.length());
        }
        // The full text goes only to the debug log; the info lines above carry just its length.
        KitLog.debug(TAG, "analyzeAssistant param={}", param);
        // Results reach the constructor's callback rather than being returned here.
        pluginService.analyzeAssistant(param, callback);
        OperationReportUtils.getInstance().reportDataUpstream("1", "text");
    }

    @Override
    public String analyzeSubText(String param) {
        KitLog.info(TAG, "analyzeSubText");
        if (pluginService == null) {
            KitLog.error(TAG, "nluPluginService is null");
            return "";
        }
        if (TextUtils.isEmpty(param)) {
            KitLog.error(TAG, "param is empty");
            return "";
        }
        // The service's vad result is returned directly; an empty string here also signals a null
        // service or empty input.
        return pluginService.vad(param);
    }

    @Override
    public Optional<Bundle> checkFeatures(Bundle parameters) {
        KitLog.info(TAG, "checkFeatures");
        if (pluginService == null) {
            KitLog.error(TAG, "nluPluginService is null");
            return Optional.empty();
        }
        return pluginService.isFeatureSupport(parameters);
    }

    @Override
    public boolean isInitEngineFinished() {
        return initialized;
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        if (pluginService != null) {
            pluginService.destroy();
        }
        // Cleared even when the service is null, so isInitEngineFinished reports false after
        // destroy.
        initialized = false;
    }

    @Override
    public void importUserData(String dataJson) {
        KitLog.error(TAG, "importUserData");
    }

    private void onConnectFinished(Boolean success) {
        if (success) {
            // Engine initialization is moved off the connect callback onto the NLU init thread.
            AbilityConnectorThread.NluInit.THREAD.post(this::initAssistantEngine);
        } else {
            KitLog.error(TAG, "nluPluginService connectService failed.");
        }
    }

    private void initAssistantEngine() {
        KitLog.info(TAG, "initAssistant");
        // Only a true return from initAssistant marks the engine ready; a failed init leaves the
        // flag false.
        initialized = pluginService.initAssistant();
        KitLog.info(TAG, "initNluEngine end , " + ((initialized) ? "success" : "failed"));
    }
}
