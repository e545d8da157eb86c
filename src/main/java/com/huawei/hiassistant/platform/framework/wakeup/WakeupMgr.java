/*
 * Runs wakeup handling as a handler-thread module. Once initInHandler has built its two lookup
 * tables, processMessage routes each AssistantMessage by type to a handler. One message loads, by
 * reflection, either the free-wakeup or the standard wakeup proxy, registers the matching callback
 * and initializes the engine. Later messages feed audio buffers to that engine, recycle it, or
 * store the free-wakeup switch in the SDK context. The chosen engine lives in wakeupImpl, which
 * the audio and recycle handlers read and skip while it is still null.
 */
package com.huawei.hiassistant.platform.framework.wakeup;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.Optional;

/**
 * WakeupMgr
 */
public class WakeupMgr extends HandlerThreadModule {
    private static final String TAG = "WakeupMgr";

    private static final String FREE_WAKEUP_ABILITY_PROXY_CLASSNAME =
            "com.huawei.hiassistant.voice.wakeup.FreeWakeupProxy";
    private static final String WAKEUP_ABILITY_PROXY_CLASSNAME =
            "com.huawei.hiassistant.voice.abilityconnector.wakeup.WakeupAbilityProxy";

    /**
     * Handlers that take no argument; they are checked before consumers.
     */
    private SwitchCommand commands;
    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Null until initWakeup succeeds, and replaced by each later successful init.
     */
    private WakeupAbilityInterface wakeupImpl;

    private WakeupMgr() {
        super(TAG);
    }

    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();
        commands.addCommand(106017, () -> recycleWakeup());
        consumers.addCommand(206027, this::initWakeup);
        consumers.addCommand(106023, this::updateFreeWakeupSwitch);
        /* 流控 start */
        consumers.addCommand(301101, this::processCommandDataAcquisitionResult);
        /* 流控 end */
    }

    private void initWakeup(AssistantMessage<?> message) {
        KitLog.info(TAG, "initWakeup");

        // A message without an Intent body falls back to an empty Intent, which selects the
        // standard proxy.
        Intent intent = message.getBody(Intent.class).orElse(new Intent());

        try {
            boolean freeWakeUpMode =
                    TextUtils.equals(SecureIntentUtil.getSecureIntentString(intent, "wakeup_mode"),
                            "free_wakeup_mode");
            // Both proxies are loaded by name, so this module needs no compile-time dependency on
            // them. A missing class or an inaccessible constructor is logged and leaves wakeupImpl
            // unchanged.
            Object tmpObj = (freeWakeUpMode ? Class.forName(FREE_WAKEUP_ABILITY_PROXY_CLASSNAME) : Class
                    .forName(WAKEUP_ABILITY_PROXY_CLASSNAME)).newInstance();
            // If the loaded class does not implement WakeupAbilityInterface, the instance is
            // discarded without a log.
            if (tmpObj instanceof WakeupAbilityInterface) {
                wakeupImpl = (WakeupAbilityInterface) tmpObj;
                wakeupImpl.registerCallback(freeWakeUpMode ? new FreeWakeupCallback() : new WakeupCallback());
                wakeupImpl.initWakeupEngine(intent);
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            KitLog.error(TAG, "init exception" + e.getMessage());
        }
    }

    /**
     * 音频流控
     */
    private void processCommandDataAcquisitionResult(AssistantMessage<?> message) {
        AudioDataMessage audioDataMessage =
                BaseUtils.getTargetInstance(message.getBody(), AudioDataMessage.class).orElse(null);

        if (audioDataMessage == null) {
            KitLog.warn(TAG, "handleAudioRecognize audioDataMessage is null");
            return;
        }
        // Empty buffers are skipped, and audio arriving before any engine is initialized is
        // dropped.
        if (audioDataMessage.getSize() > 0) {
            Optional.ofNullable(wakeupImpl).ifPresent(wai -> wai.writeAudio(audioDataMessage.getBuffers()));
        }
    }

    private void recycleWakeup() {
        Optional.ofNullable(wakeupImpl).ifPresent(WakeupAbilityInterface::recycleWakeupEngine);
    }

    private void updateFreeWakeupSwitch(AssistantMessage<?> msg) {
        KitLog.info(TAG, "updateFreeWakeupSwitch");
        Object body = msg.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            // The switch is only written when the extra is present, so a message without it leaves
            // the stored value untouched.
            if (intent.hasExtra("Constants.UserData.FreeWakeupSwitch")) {
                boolean freeWakeup = SecureIntentUtil.getSecureIntentBoolean(intent,
                        "Constants.UserData.FreeWakeupSwitch", false);
                KitLog.info(TAG, "FREE_WAKEUP_SWITCH : " + freeWakeup);
                VoiceKitSdkContext.getInstance().setCommonParam("Constants.UserData.FreeWakeupSwitch", freeWakeup);
            }
        }
    }

    @Override
    public void initInHandler() {
        initProcessMsg();
    }

    @Override
    public void processMessage(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }

        int messageType = message.getType();
        // Types are looked up by their decimal string, and a type handled by commands never
        // reaches consumers.
        if (commands.process(String.valueOf(messageType))) {
            return;
        }

        consumers.process(String.valueOf(messageType), message);
    }
}
