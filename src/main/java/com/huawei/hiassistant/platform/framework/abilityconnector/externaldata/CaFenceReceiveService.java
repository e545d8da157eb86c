/*
 * Handles intents that carry an identifier extra and acts only on offlineReportTimeFence;
 * IntentService runs onHandleIntent on a worker thread, one intent at a time.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.policy.OfflineReportManager;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

public class CaFenceReceiveService extends IntentService {
    private static final String TAG = "CaFenceReceiveService";

    public CaFenceReceiveService() {
        super("CaFenceReceiveService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            KitLog.warn(TAG, "onHandleIntent intent is null");
            return;
        }
        // A missing extra gets the default value, which matches no case and falls to the default
        // branch.
        String identifier = SecureIntentUtil.getSecureIntentString(intent, "identifier", "");
        switch (identifier) {
            case "offlineReportTimeFence":
                reportOfflineTimeFence();
                break;
            default:
                KitLog.info(TAG, "onHandleIntent others");
        }
    }

    /**
     * Order of steps: unregister the offlineReportTimeFence fence, leave offline report mode if it
     * is on, upload the reports, and then send an OFFLINE_REPORT_CA_RECEIVE UI message from the
     * ability connector to the north interface.
     */
    private void reportOfflineTimeFence() {
        ModuleInstanceFactory.Ability.externalDataService().unRegisterFence("offlineReportTimeFence");
        if (OfflineReportManager.getInstance().isOfflineReportMode()) {
            OfflineReportManager.getInstance().setOfflineReportMode(false);
        }
        OfflineReportManager.getInstance().reportToCloud();
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.OFFLINE_REPORT_CA_RECEIVE, new UiPayload());
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 107019, message);
    }

}
