/*
 * Turns TtsBroadcastPayload objects into bus messages to the assistant controller. A payload needs
 * an instance id, a package name and a ttsResource config; the config's event field picks the
 * action. Event 1 sends a tone setup (210002) and then a speak request (210003), and event 2 sends
 * 210004 with the caller info. Failures go through a TtsDecisionCallback for this app's package
 * with task id "-1": -1001 for a missing payload or config, -1002 for missing ids, -1003 for any
 * other event value.
 */
package com.huawei.hiassistant.platform.framework.decision;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventTtsInfo;
import com.huawei.hiassistant.platform.base.bean.decision.TtsBroadcastPayload;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.TtsUtils;
import com.huawei.hiassistant.platform.framework.abilityconnector.TtsDecisionCallback;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.Optional;

/**
 * listen the event from TTS ds
 *
 */
public class TtsMsgParserListenerImpl implements DsMsgParserListener {
    @Override
    public void onEvent(Optional<?> payload) {
        payload.ifPresent(this::handleData);
    }

    private void handleData(Object data) {
        // Values of another type are only logged; no error callback is sent for them.
        if (data instanceof TtsBroadcastPayload) {
            handlePayload((TtsBroadcastPayload) data);
        } else {
            KitLog.error("TtsMsgParserListenerImpl", "invalid donate data");
        }
    }

    /**
     * Both must be non-empty; buildTaskName returns "" when either id is missing, which fails this
     * check.
     */
    private static boolean isAppInfoValid(DsEventCallerAppinfo info) {
        return !TextUtils.isEmpty(info.getTaskName())
                && !TextUtils.isEmpty(info.getPackageName());
    }

    private Optional<DsEventCallerAppinfo> buildAppInfo(TtsBroadcastPayload payload) {
        if (payload != null) {
            return Optional.ofNullable(new DsEventCallerAppinfo()
                    .setPackageName(payload.getPackageName())
                    .setInstanceId(payload.getInstanceId())
                    .setTaskName(buildTaskName(payload)));
        }
        return Optional.empty();
    }

    private void handlePayload(TtsBroadcastPayload payload) {
        if (payload == null) {
            KitLog.error("TtsMsgParserListenerImpl", "ttsBroadcastPayload is null");
            sendError(-1001);
            return;
        }
        // Both ids are checked here, before the app info is built, so the task name built later is
        // non-empty and the isAppInfoValid filter keeps the app info.
        if (TextUtils.isEmpty(payload.getInstanceId())) {
            KitLog.error("TtsMsgParserListenerImpl", "instanceId is missing");
            sendError(-1002);
            return;
        }
        if (TextUtils.isEmpty(payload.getPackageName())) {
            KitLog.error("TtsMsgParserListenerImpl", "packageName is missing");
            sendError(-1002);
            return;
        }
        Optional<DsEventCallerAppinfo> appInfo = buildAppInfo(payload);
        handleConfig(appInfo.filter(TtsMsgParserListenerImpl::isAppInfoValid), payload.getTtsResource());
    }

    private String buildTaskName(TtsBroadcastPayload ttsPayload) {
        String taskName = "";
        if (!TextUtils.isEmpty(ttsPayload.getPackageName())
                && !TextUtils.isEmpty(ttsPayload.getInstanceId())) {
            // The two values are joined with no separator, so package "com.a" and instance "7"
            // give "com.a7".
            taskName = ttsPayload.getPackageName() + ttsPayload.getInstanceId();
        }
        return taskName;
    }

    private void sendTtsInfo(DsEventCallerAppinfo appInfo) {
        KitLog.info("TtsMsgParserListenerImpl", "init message ");
        // create speakIntent
        DsEventTtsInfo ttsInfo = new DsEventTtsInfo(DsDonateDataUtil.createToneIntent(appInfo.getTtsTone()), appInfo);
        FrameworkBus.msg().sendMsg(PlatformModule.VOICE_KIT_SERVICE, PlatformModule.ASSISTANT_CONTROLLER, 210002, ttsInfo);
    }

    private void handleConfig(Optional<DsEventCallerAppinfo> appInfo, TtsBroadcastPayload.TtsConfig config) {
        KitLog.info("TtsMsgParserListenerImpl", "event message ");
        if (config == null) {
            KitLog.error("TtsMsgParserListenerImpl", "speak intent is null ");
            // The config is checked before the app info, so a missing config reports -1001 even
            // when the app info was filtered out.
            sendError(-1001);
            return;
        }
        // The fallback handed to NumberUtil.parseInt is the platform default tone from TtsUtils.
        int tone = NumberUtil.parseInt(config.getTone(), TtsUtils.getDefaultTtsTone(), "TtsMsgParserListenerImpl");
        // If the app info was filtered out, nothing is sent and no error is reported.
        appInfo.ifPresent(appInfo1 -> handleEvent(tone, config, appInfo1));
    }

    private void handleEvent(int tone, TtsBroadcastPayload.TtsConfig config, DsEventCallerAppinfo appInfo1) {
        // The tone is stored before branching, so both the 210002 tone intent and the 210004
        // message carry it.
        appInfo1.setTtsTone(tone);
        int event = NumberUtil.parseInt(config.getEvent(), -1, "TtsMsgParserListenerImpl");
        if (event == 1) {
            sendTtsInfo(appInfo1);
            // The tone setup is sent before the speak request; buildTtsIntent is empty only for a
            // null config, which handleConfig has already excluded.
            DsDonateDataUtil.buildTtsIntent(config).ifPresent(ttsIntent -> sendSpeakIntent(tone, appInfo1, ttsIntent));
        } else if (event == 2) {
            FrameworkBus.msg().sendMsg(PlatformModule.VOICE_KIT_SERVICE, PlatformModule.ASSISTANT_CONTROLLER, 210004, appInfo1);
        } else {
            KitLog.error("TtsMsgParserListenerImpl", "event is illegal ");
            sendError(-1003);
        }
    }

    private static void sendSpeakIntent(int tone, DsEventCallerAppinfo appInfo1, Intent ttsIntent) {
        // Puts the same tone on the speak intent as on the tone intent, since buildTtsIntent sets
        // no toneColor.
        ttsIntent.putExtra("toneColor", tone);
        DsEventTtsInfo ttsInfo1 = new DsEventTtsInfo(ttsIntent, appInfo1);
        FrameworkBus.msg().sendMsg(PlatformModule.VOICE_KIT_SERVICE, PlatformModule.ASSISTANT_CONTROLLER, 210003, ttsInfo1);
    }

    private void sendError(int errorCode) {
        String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        // Errors carry no task identity, so the fixed id -1 is sent as the task id string "-1".
        int sessionId = -1;
        createCallback(packageName, String.valueOf(sessionId)).onTtsError(errorCode, null, null);
    }

    /**
     * create tts callback
     *
     * @param ttsPackageName packageName
     * @param taskId taskId
     * @return TTS controller callback
     */
    private TtsAbilityInterface.Callback createCallback(String ttsPackageName, String taskId) {
        return new TtsDecisionCallback(ttsPackageName, taskId);
    }

}
