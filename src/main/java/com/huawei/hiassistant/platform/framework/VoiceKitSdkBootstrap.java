/*
 * Runs SDK initialization. It stores the config and application context in IAssistantConfig,
 * clears VoiceKitSdkContext and refills it from the intent extras, registers the listener and
 * starts the platform in minimal mode, and applies any privacy-agreement flag. It then sends
 * message 106001 with the intent to the controller and commander modules. A null config, context
 * or intent only skips the steps that read it.
 */
package com.huawei.hiassistant.platform.framework;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.BaseSdk;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.commander.bootstrap.PlatformBootstrap;

import java.util.Optional;

public class VoiceKitSdkBootstrap implements BaseSdk {
    private static final String TAG = "VoiceKitSdkBootstrap";

    @Override
    public void initSdk(Context context, Intent intent, VoiceKitSdkListener voiceKitSdkListener,
        SdkConfig sdkConfig) {
        // 处理语音交互SDK初始化入参
        if (sdkConfig != null) {
            // A null config leaves whatever IAssistantConfig already holds.
            IAssistantConfig.getInstance().setSdkConfig(sdkConfig);
        }
        if (intent != null) {
            // Stamps the creation time in epoch milliseconds on the caller's intent before its
            // extras are copied below, so kitCreateTime ends up in the common params and in both
            // 106001 messages.
            intent.putExtra("kitCreateTime", System.currentTimeMillis());
        }
        if (context != null) {
            // Falls back to the given context itself, with a warning, when it has no application
            // context.
            if (context.getApplicationContext() == null) {
                KitLog.warn(TAG, "applicationContext null");
                IAssistantConfig.getInstance().setAppContext(context);
            } else {
                IAssistantConfig.getInstance().setAppContext(context.getApplicationContext());
            }
        }
        // 每次SDK初始化时，清理上次用户存储的数据
        VoiceKitSdkContext.getInstance().clear();
        // Runs after the clear above, so the common params hold only this intent's extras,
        // including kitCreateTime.
        Optional.ofNullable(intent).ifPresent(intent1 -> {
            VoiceKitSdkContext.getInstance().setCommonParams(
                intent1.getExtras());
        });
        PlatformBootstrap.getInstance().setSdkListener(voiceKitSdkListener);
        PlatformBootstrap.getInstance().startMinimal();
        // The session's privacy agreement changes only when the extra is present; without it the
        // existing value is kept, and false is the fallback passed to SecureIntentUtil.
        if (intent != null && intent.hasExtra("Constants.UserData.PrivacyAgreement")) {
            boolean privacyAgreement = SecureIntentUtil.getSecureIntentBoolean(intent,
                "Constants.UserData.PrivacyAgreement", false);
            ModuleInstanceFactory.State.platformState().getSessionState()
                .setPrivacyAgreement(privacyAgreement);
        }
        // 通知ASSISTANT_CONTROLLER和ASSISTANT_COMMANDER
        FrameworkBus.msg().sendMsg(
            PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_CONTROLLER,
            106001, intent);
        // The commander gets the same 106001 message and intent right after the controller.
        FrameworkBus.msg().sendMsg(
            PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_COMMANDER,
            106001, intent);
    }
}
