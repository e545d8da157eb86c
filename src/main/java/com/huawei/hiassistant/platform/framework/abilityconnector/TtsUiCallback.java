/*
 * Turns TTS callbacks into FrameworkBus messages from ABILITY_CONNECTOR. Playback state goes to
 * ASSISTANT_COMMANDER (start as 107006, text as 107015), and completion paths go through
 * sendTtsCompletion to INTENTION_EXECUTOR and VOICE_KIT_SERVICE. UI-facing events are wrapped by
 * the send helpers into VoiceKitMessage UI messages; all go to NORTH_INTERFACE with id 107010 and
 * differ only by UiMessageType. Most UI payloads carry the bundle's utteranceId so the receiver
 * can match each event to its utterance.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.Optional;

/**
 * tts回调数据发给北向接口
 *
 */
public class TtsUiCallback implements TtsAbilityInterface.Callback {

    /**
     * Sends anything only when isSendToSkillController is true: 107002 to INTENTION_EXECUTOR with
     * an AssistantMessage built from the utteranceId and the optional session, then 210006 to
     * VOICE_KIT_SERVICE; isException does not change what is sent.
     */
    private void sendTtsCompletion(Bundle bundle, boolean isException, boolean isSendToSkillController) {
        // A null bundle is replaced by an empty one so that the lookups below run on a real
        // bundle.
        final Bundle savedBundle = Optional.ofNullable(bundle).orElse(new Bundle());
        if (isSendToSkillController) {
            final String text = BaseUtils.getStringFromBundle(savedBundle, "utteranceId");
            // The session is read only if its key exists; otherwise the message carries a null
            // session.
            final Session session = savedBundle.containsKey("recognize_session")
                ? savedBundle.getParcelable("recognize_session") : null;
            FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_EXECUTOR,
                107002,
                AssistantMessage.builder(text, session).build());
            FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.VOICE_KIT_SERVICE,
                    210006);
        }
    }

    /**
     * Notifies the commander with the raw bundle first, then sends the tone and start UI messages
     * in that order.
     */
    @Override
    public void onTtsStart(Bundle bundle) {
        FrameworkBus.msg()
            .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
            107006, bundle);
        sendTtsTone(bundle);
        sendTtsStart(bundle);
    }

    @Override
    public void onTextToSpeak(Bundle bundle) {
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER, 107015, bundle);
    }

    /**
     * The executor and the service learn of completion before the UI receives ON_TTS_COMPLETE.
     */
    @Override
    public void onTtsFinish(Bundle bundle) {
        sendTtsCompletion(bundle, false, true);
        sendTtsComplete(bundle);
    }

    /**
     * Passing false for the controller flag means a cancel sends no message at all.
     */
    @Override
    public void onCanceled(Bundle bundle) {
        sendTtsCompletion(bundle, true, false);
    }

    @Override
    public void onTtsDataProgress(Bundle bundle, byte[] ttsData, int seqId) {
        sendTtsDataProgress(bundle, ttsData, seqId);
    }

    @Override
    public void onTtsDataFinish(Bundle bundle) {
        sendTtsDataFinish(bundle);
    }

    @Override
    public void onTtsProgressChanged(Bundle bundle, int mode) {

    }

    @Override
    public void onTtsError(int mode, String content, Bundle extraInfo) {
        // 判断utteranceId 是否为空 为空不处理
        final Bundle savedBundle = Optional.ofNullable(extraInfo).orElse(new Bundle());
        final String utteranceId = BaseUtils.getStringFromBundle(savedBundle, "utteranceId");
        if (TextUtils.isEmpty(utteranceId)) {
            return;
        }
        // A non-empty utteranceId triggers the same completion path as a normal finish, followed
        // by the ON_TTS_ERROR UI message with the error code and text.
        sendTtsCompletion(savedBundle, false, true);
        sendTtsError(mode, content, extraInfo);
    }

    /**
     * An interruption notifies the executor and the service as a finish does, but sends no UI
     * message.
     */
    @Override
    public void onTtsInterrupted(Bundle bundle) {
        sendTtsCompletion(bundle, true, true);
    }

    @Override
    public void onPhonemeProgress(Bundle bundle, String phoneme, int mode, String extend) {
        sendPhonemeProgress(bundle, phoneme, mode, extend);
    }

    @Override
    public void onPhonemeFinish(Bundle bundle, String extend) {
        sendPhonemeFinish(bundle, extend);
    }

    @Override
    public void onInit() {

    }

    /**
     * The helpers below share one shape: a JsonObject holding the utteranceId and the event
     * fields, wrapped in a UiPayload and a UI message of the given type, and sent to
     * NORTH_INTERFACE as 107010.
     */
    private void sendTtsStart(Bundle bundle) {
        JsonObject outputData = new JsonObject();
        String utteranceId = BaseUtils.getStringFromBundle(bundle, "utteranceId");
        outputData.addProperty("utteranceId", utteranceId);

        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(outputData);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_START, uiPayload);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
            107010, msg);
    }

    private void sendTtsError(int mode, String content, Bundle extraInfo) {
        JsonObject outputData = new JsonObject();
        String utteranceId = BaseUtils.getStringFromBundle(extraInfo, "utteranceId");
        outputData.addProperty("utteranceId", utteranceId);
        // The numeric code arrives in the parameter named mode and is stored as errorCode.
        outputData.addProperty("errorCode", mode);
        outputData.addProperty("errorMsg", content);

        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(outputData);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_ERROR, uiPayload);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
            107010, msg);
    }

    /**
     * onTtsDataProgress passes its seqId here, so the number stored under mimeType is that
     * sequence id; GsonUtils converts the audio bytes to JSON.
     */
    private void sendTtsDataProgress(Bundle bundle, byte[] buffer, int mimeType) {
        JsonObject outputData = new JsonObject();
        outputData.add("audioData", GsonUtils.toJsonElement(buffer));
        outputData.addProperty("mimeType", mimeType);
        String utteranceId = BaseUtils.getStringFromBundle(bundle, "utteranceId");
        outputData.addProperty("utteranceId", utteranceId);

        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(outputData);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_DATA_PROGRESS, uiPayload);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
            107010, msg);
    }

    /**
     * The mode from onPhonemeProgress is stored as type, and the phoneme string goes through
     * GsonUtils as phonemeData.
     */
    private void sendPhonemeProgress(Bundle bundle, String phoneme, int formatId, String extend) {
        JsonObject outputData = new JsonObject();
        outputData.add("phonemeData", GsonUtils.toJsonElement(phoneme));
        outputData.addProperty("type", formatId);
        outputData.addProperty("extend", extend);
        String utteranceId = BaseUtils.getStringFromBundle(bundle, "utteranceId");
        outputData.addProperty("utteranceId", utteranceId);

        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(outputData);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_PHONEME_PROGRESS, uiPayload);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
            107010, msg);
    }

    private void sendPhonemeFinish(Bundle bundle, String extend) {
        JsonObject outputData = new JsonObject();
        outputData.addProperty("extend", extend);
        String utteranceId = BaseUtils.getStringFromBundle(bundle, "utteranceId");
        outputData.addProperty("utteranceId", utteranceId);

        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(outputData);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_PHONEME_FINISH, uiPayload);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
            107010, msg);
    }

    private void sendTtsComplete(Bundle bundle) {
        JsonObject outputData = new JsonObject();
        String utteranceId = BaseUtils.getStringFromBundle(bundle, "utteranceId");
        outputData.addProperty("utteranceId", utteranceId);

        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(outputData);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_COMPLETE, uiPayload);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
            107010, msg);
    }

    /**
     * Unlike the other helpers, this one carries the tone as an Intent extra rather than JSON; a
     * missing toneColor falls back to Constants.Tts.DEFAULT_TONE_COLOR.
     */
    private void sendTtsTone(Bundle bundle) {
        UiPayload uiPayload = new UiPayload();
        Intent intent = new Intent();
        intent.putExtra(
            "toneColor",
            bundle.getInt("toneColor", Constants.Tts.DEFAULT_TONE_COLOR));
        uiPayload.setIntent(intent);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_TONE, uiPayload);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
            107010, msg);
    }

    /**
     * Marks the end of streamed audio data, which is separate from the ON_TTS_COMPLETE message
     * that onTtsFinish sends.
     */
    private void sendTtsDataFinish(Bundle bundle) {
        JsonObject outputData = new JsonObject();
        String utteranceId = BaseUtils.getStringFromBundle(bundle, "utteranceId");
        outputData.addProperty("utteranceId", utteranceId);

        UiPayload uiPayload = new UiPayload();
        uiPayload.setJsonObject(outputData);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_DATA_FINISH, uiPayload);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
            107010, msg);
    }
}
