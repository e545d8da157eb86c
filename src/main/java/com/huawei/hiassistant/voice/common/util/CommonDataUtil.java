/*
 * Assembles request data for the voice kit: sessions with ids and device fields, dialog request
 * parameters, authentication parameters, the visible-info scene for NLU, and the stored user id.
 * Values come from VoiceKitSdkContext keys, BusinessFlowId, the full-duplex state manager and
 * device utilities. The user id is written encrypted to shared preferences by saveUid and read
 * back through readHwId. readHwId keeps the decrypted value in static fields shared by all
 * callers, and decrypts again only when the stored ciphertext changes.
 */
package com.huawei.hiassistant.voice.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.security.AesGcmAlg;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleUtils;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.Optional;

public class CommonDataUtil {
    /**
     * Ciphertext that was last decrypted into hwId; compared with the stored value to decide
     * whether decryption is needed again.
     */
    private static String lastStoredUid = "";

    /**
     * Plaintext user id from the last decryption, returned by readHwId until the stored ciphertext
     * changes.
     */
    private static String hwId = "";

    /**
     * 默认音色，荣耀主题为Yoyo，其余为小艺
     *
     * @return 默认音色
     */
    public static int getDefaultToneColor() {
        return Constants.Tts.DEFAULT_TONE_COLOR;
    }

    /**
     * 创建Session
     *
     * @return 请求Session
     */
    public static Session createSession() {
        // Same as buildSession(null), so the ids come from the current business flow and
        // full-duplex state.
        return buildSession(null);
    }

    /**
     * 构建Session，currentSession为空时各id取BusinessFlowId中的值。
     *
     * @param currentSession currentSession
     * @return Session
     */
    public static Session buildSession(Session currentSession) {
        Session session = new Session();
        // Only the ids, audio stream id and full-duplex flag are copied from currentSession;
        // sender, device fields, hwUid, vtId and oaid are always filled fresh below.
        if (currentSession == null) {
            session.setSessionId(BusinessFlowId.getInstance().getSessionId())
                .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                .setDialogId(BusinessFlowId.getInstance().getDialogId())
                .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
                .setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode())
                .setMessageId(BusinessFlowId.getInstance().getMessageId());
        } else {
            session.setSessionId(currentSession.getSessionId())
                .setInteractionId(currentSession.getInteractionId())
                .setDialogId(currentSession.getDialogId())
                .setAudioStreamId(currentSession.getAudioStreamId())
                .setFullDuplexMode(currentSession.isFullDuplexMode())
                .setMessageId(currentSession.getMessageId());
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        // A missing entry counts as not in the plan.
        boolean isExperiencePlan = VoiceKitSdkContext.getInstance()
            .get("isExperiencePlan", Boolean.class)
            .orElse(false);
        session.setSender(context.getPackageName())
            .setDevF(DeviceUtil.getDevF(context))
            .setAppId(getThirdPartyDeviceId())
            .setDeviceId(DeviceUtil.getCompatUdid())
            .setDeviceCategory(Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("phone"))
            .setExperiencePlan(isExperiencePlan)
            .setDeviceModel(DeviceUtil.getDeviceModel());

        // readHwId may decrypt on this call; an empty result leaves hwUid unset rather than
        // setting it to an empty string.
        String uidEncrypted = readHwId(context);
        if (!TextUtils.isEmpty(uidEncrypted)) {
            session.setHwUid(uidEncrypted);
        } else {
            KitLog.debug("CommonDataUtil", "hwId is empty");
        }

        // vtId and oaid are taken from the SDK context as stored and set only when non-empty, so
        // an absent key leaves the field unset.
        String vtIdEncrypted = VoiceKitSdkContext.getInstance().get("vtId", String.class).orElse("");
        if (!TextUtils.isEmpty(vtIdEncrypted)) {
            session.setvtId(vtIdEncrypted);
        }

        String oaidEncrypted = VoiceKitSdkContext.getInstance().get("oaid", String.class).orElse("");
        if (!TextUtils.isEmpty(oaidEncrypted)) {
            session.setOaid(oaidEncrypted);
        }
        return session;
    }

    public static String getThirdPartyDeviceId() {
        // Returns the "deviceId3rd" SDK context value, or an empty string when it is unset;
        // buildSession sends it as appId.
        return VoiceKitSdkContext.getInstance().get("deviceId3rd", String.class).orElse("");
    }

    public static int getHonorThemeFlag() {
        // Turns DeviceUtil.isHonorTheme() into 1 or 0.
        if (DeviceUtil.isHonorTheme()) {
            return 1;
        }
        return 0;
    }

    /**
     * 构建对话请求参数，优先使用当前音频流对应的上下文
     *
     * @param session Session
     * @return DialogRequestParam
     */
    public static DialogRequestParam buildDialogRequestParam(Session session) {
        // A null session, or one without an audio stream id, makes the lookup use an empty id.
        String audioStreamId = Optional.ofNullable(session)
            .map(Session::getAudioStreamId)
            .orElse("");
        String context = FullDuplex.stateManager().getContextByAudioStreamId(audioStreamId);
        // When the stored context for the stream deserializes to a DialogRequestParam, it is
        // returned as is and the session argument is not applied to it.
        DialogRequestParam dm = GsonUtils.toBean(context, DialogRequestParam.class);
        if (dm == null) {
            // Otherwise a fresh parameter is built from the session and filled with the contexts
            // and events parsed from the "client_context" SDK value; an empty or unparsable value
            // leaves it without them.
            dm = new DialogRequestParam(session);
            String clientContext = VoiceKitSdkContext.getInstance().get("client_context", String.class).orElse("");
            KitLog.debug("CommonDataUtil", "constructDmServiceParam clientContext: {}", clientContext);
            if (!TextUtils.isEmpty(clientContext)) {
                RecognizeContext recognizeContext = GsonUtils.toBean(clientContext, RecognizeContext.class);
                if (recognizeContext != null) {
                    KitLog.debug("CommonDataUtil", "constructDmServiceParam recognizeContext: " + recognizeContext
                        + ", contexts: " + recognizeContext.getContexts().size());
                    dm.addContexts(recognizeContext.getContexts());
                    dm.addEvents(recognizeContext.getEvents());
                }
            }
        }
        return dm;
    }

    /**
     * 构建云端识别鉴权参数
     *
     * @param sdkContext VoiceKitSdkContext
     * @return AuthRequest
     */
    public static AuthRequest buildAuthRequest(VoiceKitSdkContext sdkContext) {
        AuthRequest authRequest = new AuthRequest();
        // A null SDK context yields an AuthRequest with no fields set, and an error is logged.
        if (sdkContext == null) {
            KitLog.error("CommonDataUtil", "getDefaultAuthRequest VoiceKitSdkContext is null");
            return authRequest;
        }
        // A missing ak or sk becomes an empty string, while a missing cert stays null.
        authRequest.setAk(sdkContext.get("authAk", String.class).orElse(""));
        authRequest.setSk(sdkContext.get("authSk", String.class).orElse(""));
        authRequest.setCert(sdkContext.get("authCert", String.class).orElse(null));
        return authRequest;
    }

    /**
     * 加密保存UID
     *
     * @param context 应用上下文
     * @param uidEncrypted 待加密保存的UID
     */
    public static void saveUid(Context context, String uidEncrypted) {
        SharedPreferencesUtil.getSharedPreferences(context, "_uid_sharedPreferences")
            .ifPresent(sharedPreferences -> {
                // The value goes through AesGcmAlg.encrypt with the "key_alias_kit_uid" alias and
                // is stored under "key_uid", the same file, key and alias that readHwId uses.
                // apply updates the in-memory preferences at once, so the next readHwId sees the
                // new ciphertext; if the preferences are unavailable, nothing is saved.
                sharedPreferences.edit().putString("key_uid", AesGcmAlg.encrypt(uidEncrypted, "key_alias_kit_uid")).apply();
            });
    }

    /**
     * 构建可见信息参数
     *
     * @param dnServiceParam DialogRequestParam
     * @return SceneParams
     */
    public static NluRecognizeParam.SceneParams buildVisibleSceneParams(DialogRequestParam dnServiceParam) {
        NluRecognizeParam.SceneParams scene = new NluRecognizeParam.SceneParams();
        scene.setName("VISIBLE_INFO");
        JsonArray array;
        // Visible info carried by the dialog parameter takes priority over the value cached by the
        // visible ability.
        Optional<JsonArray> optionalJsonArray = VisibleUtils.getAppVisibles(dnServiceParam);
        if (optionalJsonArray.isPresent()) {
            array = optionalJsonArray.get();
        } else {
            String appVisible = ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo();
            KitLog.debug("CommonDataUtil", "visibleInfo is {}", appVisible);
            // When the cached text is not valid JSON, the scene is returned with only its name set
            // and no params.
            if (!GsonUtils.isJsonValid(appVisible)) {
                KitLog.error("CommonDataUtil", "visibleInfo is empty or other");
                return scene;
            }
            // The cached text is expected to be a JSON array; Gson's getAsJsonArray throws
            // IllegalStateException for any other JSON value.
            array = new JsonParser().parse(appVisible).getAsJsonArray();
        }
        NluRecognizeParam.Params params = new NluRecognizeParam.Params();
        params.setAppVisible(array);
        scene.setParams(params);
        return scene;
    }

    /**
     * Returns the cached hwId, refreshing it first when the preferences are available; when they
     * are not, the previous value is returned, which starts out empty.
     */
    private static String readHwId(Context context) {
        // 只有存储的密文变化时才重新解密
        SharedPreferencesUtil.getSharedPreferences(context, "_uid_sharedPreferences")
            .ifPresent(sharedPreferences -> loadHwIdFromPrefs(sharedPreferences));
        return hwId;
    }

    private static void loadHwIdFromPrefs(SharedPreferences sharedPreferences) {
        String currentHwIdEncrypted = sharedPreferences.getString("key_uid", "");
        // Same ciphertext as last time: keep the cached plaintext and skip decryption. Both start
        // empty, so a missing key_uid entry never triggers a decrypt and hwId stays empty.
        if (TextUtils.equals(lastStoredUid, currentHwIdEncrypted)) {
            return;
        }
        hwId = AesGcmAlg.decrypt(currentHwIdEncrypted, "key_alias_kit_uid");
        // Recorded only after hwId is set, so the next call compares against the ciphertext that
        // produced the current hwId.
        lastStoredUid = currentHwIdEncrypted;
    }
}
